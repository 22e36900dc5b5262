/*
 * Backs a list view of apps, one row per index of three parallel lists handed in by the caller:
 * localized title maps, icon URLs and market links. The constructor sets up the Universal Image
 * Loader singleton with a 1 MB (1,048,576 byte) LRU memory cache and hashed disk file names. It
 * also builds display options that show the launcher icon while loading, for an empty URI and on
 * failure. Each row shows the title chosen for the device language and an icon loaded
 * asynchronously, which fades in only the first time its URI finishes loading.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cute.heartsclockwidget.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LatestAppListAdapter extends BaseAdapter
{
	Context mContext;
	LayoutInflater mInflater;
	ArrayList<HashMap<String, String>> appTitles;
	ArrayList<String> appIconLinks;
	ArrayList<String> appMarketLinks;
	DisplayImageOptions options;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public LatestAppListAdapter(Context appContext, ArrayList<HashMap<String, String>> appTitles, ArrayList<String> appIconLinks, ArrayList<String> appMarketLinks)
	{
		mContext = appContext;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
        .memoryCache(new LruMemoryCache(1 * 1024 * 1024))
        .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
        .build();
		
		ImageLoader.getInstance().init(config);
		this.appTitles = appTitles;
		this.appIconLinks = appIconLinks;
		this.appMarketLinks = appMarketLinks;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.build();
	}
	
	public class LatestAppItemHolder
	{
    	ImageView latestAppIcon;
    	TextView txtlatestAppTitle;
    	TextView txtlatestAppMarketLink;
	}

	
	@Override
	public int getCount() {
		// The row count comes from the market-link list, but getView indexes the title and icon
		// lists by the same position, so those lists must be at least this long.
		return appMarketLinks.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LatestAppItemHolder latestAppItemHolder;
		// A row is inflated only when no recycled view is offered. The holder kept as the view's
		// tag spares the findViewById lookups when the row is reused for another position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.latest_app_list_item, null);
			latestAppItemHolder = new LatestAppItemHolder();
			latestAppItemHolder.latestAppIcon = (ImageView) convertView.findViewById(R.id.latestAppIcon);
			latestAppItemHolder.txtlatestAppTitle = (TextView) convertView.findViewById(R.id.latestAppTitle);
			convertView.setTag(latestAppItemHolder);
		} else {
			latestAppItemHolder = (LatestAppItemHolder) convertView.getTag();
		}
		
		latestAppItemHolder.txtlatestAppTitle.setText(getLocalizedAppTitle(appTitles.get(position)));
		
		// Runs asynchronously with the shared options, so the launcher icon stays in place until
		// the bitmap arrives, and remains if the URI is empty or the load fails.
		ImageLoader.getInstance().displayImage(appIconLinks.get(position), latestAppItemHolder.latestAppIcon, options, animateFirstListener);
 
		return convertView;
	}
	
	/**
	 * Returns the value whose key equals the device language, ignoring case. For example, language
	 * "de" with {en=Clock, de=Uhr} gives "Uhr", while "fr" falls back to the "en" value "Clock",
	 * or to null when there is no "en" key. A null map yields the "Loading..." placeholder.
	 */
	String getLocalizedAppTitle(HashMap<String,String> appTitles)
	{
		if(appTitles!=null)
		{
			String phoneSetLanguage = mContext.getResources().getConfiguration().locale.getLanguage();	
			for ( Map.Entry<String, String> entry : appTitles.entrySet() ) {
				  String key = entry.getKey();
				  String value = entry.getValue();
				  if(phoneSetLanguage.equalsIgnoreCase(key))
					  return value;
				}
			return appTitles.get("en");	
		}
		else
			return "Loading...";
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every listener instance shares it. It only grows, keeping each distinct URI
		 * that has already faded in.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The fade runs only for a non-null bitmap whose URI has not faded before; 200 is
				// the animation length in milliseconds.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
