/*
 * Downloads an XML list of other apps and parses it with this SAX handler into three public
 * parallel lists: per-language titles, icon links and market links. It also saves a copy in
 * app-private storage, which is used when the download, parse or save fails. All data comes from
 * element attributes. When the root latestApps element carries attributes, an interstitial icon is
 * read from a local cache or downloaded, scaled to the screen, kept in a static bitmap, and then
 * the caller's listener is notified. parseXML drives the whole run and throws when neither source
 * leaves at least one app. Per-element state is held in fields between startElement and
 * endElement, so an instance parses one document at a time.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ZenroDor.MainActivity;
import com.cute.heartsclockwidget.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class LatestAppsParser extends DefaultHandler
{	
	final String SERVER_ADDRESS_PREFIX = "http://content-host.example/content/LiveWallpapersAndBackgrounds/";
    String serverXMLLocation = "";
	String serverIntertitialIconLocation = "";
	public interface ILoadImage
    {
        public abstract void onImageLoaded();
    }
    private ILoadImage listener;
    
	/**
	 * Counts the entries appended to the three lists and must stay equal to their size; parseXML
	 * treats zero as failure.
	 */
	public int sizeOfLists = 0;
	public ArrayList<HashMap<String,String>> appTitles = new ArrayList<HashMap<String,String>>(); // app titles
	public ArrayList<String> appIconLinks = new ArrayList<String>(); // app icon links
	public ArrayList<String> appMarketLinks = new ArrayList<String>(); // app market links
	HashMap<String,String> tempAppTitles;
	String icon;
	String marketLink;
	
	boolean samePackageNameFound = false;
	/**
	 * True when the root element had attributes; parseXML then loads the interstitial image from
	 * interstitialMetaData.
	 */
	boolean pesaInterstitialOn = false;
	
	/**
	 * Static, so the last loaded interstitial is shared by all instances and replaced on every
	 * load.
	 */
	public static Bitmap interstitialBitmap;
	HashMap<String,String> interstitialMetaData;
	
	Context context;
	
	int refreshPeriod = 0; 
	
	SharedPreferences.Editor editor;
	
	public LatestAppsParser(Context con, int refresh, ILoadImage loadImageListener)
	{
		super();
		context = con;
		refreshPeriod = refresh;
		listener = loadImageListener;
		// The remote XML path and the saved copy's file name both come from the latestAppXMLLoc
		// string resource.
		serverXMLLocation = SERVER_ADDRESS_PREFIX + con.getString(R.string.latestAppXMLLoc);
		serverIntertitialIconLocation = SERVER_ADDRESS_PREFIX + "icons/";
		editor = con.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
	}
	
	/**
	 * Element text is ignored on purpose; every value is read from attributes.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(qName.equalsIgnoreCase("latestApp"))
		{		
			// The package is the text after the last '=' in the link. An entry naming this app
			// itself is left out and only flagged. Any other entry appends its startElement fields
			// and the most recent appTitle map to all three lists together, which keeps the
			// indexes aligned.
			if(marketLink.substring(marketLink.lastIndexOf("=") + 1).equals(context.getPackageName()))
			{
				samePackageNameFound = true;
			}else
			{
				appTitles.add(tempAppTitles);
				appIconLinks.add(icon);
				appMarketLinks.add(marketLink);
				sizeOfLists++;		
			}
		}
		else if (qName.equalsIgnoreCase("latestApps"))
		{
			// If no entry named this app, the last appended entry is dropped. So a document of n
			// entries with this app listed once, or not at all, yields n-1 entries either way.
			if (!samePackageNameFound)
			{
				appTitles.remove(appTitles.size()-1);
				appIconLinks.remove(appIconLinks.size()-1);
				appMarketLinks.remove(appMarketLinks.size()-1);
				sizeOfLists--;
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException, NumberFormatException {
		
		if(qName.equalsIgnoreCase("latestApps"))
		{
			// A fresh map per document keeps metadata from an earlier parse from carrying over.
			interstitialMetaData = new HashMap<String, String>();
			int length = attributes.getLength();
			
			if(length>0)
			{
				pesaInterstitialOn = true;
				for (int i = 0; i < length; i++)
					interstitialMetaData.put(attributes.getQName(i), attributes.getValue(attributes.getQName(i)));
			}
			else
			{
				pesaInterstitialOn = false;
			}
		}
		else if(qName.equalsIgnoreCase("latestApp"))
		{
			// Missing attributes become "", so endElement's lastIndexOf returns -1 and
			// substring(0) compares the empty string instead of failing on null.
			icon = (attributes.getValue("appIconLink")!=null)?attributes.getValue("appIconLink"):"";
		    marketLink = (attributes.getValue("marketLink")!=null)?attributes.getValue("marketLink"):"";
		}
		else if(qName.equalsIgnoreCase("appTitle"))
		{			
			tempAppTitles = new HashMap<String, String>();
			int length = attributes.getLength();
			for (int i = 0; i < length; i++)
				tempAppTitles.put(attributes.getQName(i), (attributes.getValue(attributes.getQName(i))!=null && !attributes.getValue(attributes.getQName(i)).equalsIgnoreCase(""))?attributes.getValue(attributes.getQName(i)):attributes.getValue("en"));	
		}
	}
	
	public synchronized void parseXML(Context c) throws Exception
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		// getParser returns a SAX1 parser; the ParserAdapter turns its events into the SAX2
		// callbacks this handler implements.
		ParserAdapter pa = new ParserAdapter(sp.getParser());
        pa.setContentHandler(this);
        // external entities are never resolved
        pa.setEntityResolver(new EntityResolver() {
        	@Override
        	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        		return new InputSource(new StringReader(""));
        	}
        });
        
        File root = c.getFilesDir();   
        // The saved XML lives under <files dir>/<package name>/; mkdirs also creates any missing
        // parents.
        File dir = new File(root.getAbsolutePath() + File.separator + c.getPackageName());
        if(!dir.exists())
   		{
        	dir.mkdirs();
   		}
        
        File file = new File(dir, c.getString(R.string.latestAppXMLLoc));
        boolean interstitialLoaded = false;
        
        try
        {
        	InputSource inSource = new InputSource(new URL(serverXMLLocation).openStream());
        	inSource.setEncoding("UTF-8");
    		pa.parse(inSource);
			// loading image...
			if(pesaInterstitialOn)
			{
				loadInterstitialImage(c, getIntertitialImageName(c, interstitialMetaData));							
				// Marks the interstitial as handled, so the fallback path below does not load it a
				// second time.
				interstitialLoaded = true;
			}
			
        	// The XML is fetched again from the URL to be saved. If this throws after a good
        	// parse, the catch still clears the lists and parses the older saved copy.
        	saveXMLFromServer(c, serverXMLLocation, file);  
        }catch(Exception e)
        {
        	try
        	{
        		// the server's list may be parsed already, so it is dropped before the saved copy is read
        		appTitles.clear();
        		appIconLinks.clear();
        		appMarketLinks.clear();
        		sizeOfLists = 0;
        		samePackageNameFound = false;
        		// load from file 
        		InputSource inSource = new InputSource(new FileInputStream(file));
        		inSource.setEncoding("UTF-8");
				pa.parse(inSource);       
				// an image already loaded from the server is not loaded and shown again
				if(pesaInterstitialOn && !interstitialLoaded)
				{
					loadInterstitialImage(c, getIntertitialImageName(c, interstitialMetaData));							
				} 
        	}catch(Exception innerEx)
        	{
        		// Any failure here, including a missing saved file, surfaces as a bare Exception
        		// without its cause.
        		throw new Exception();
        	}
        }     
        
        // Also fails when parsing worked but kept no entries, for example a list holding only this
        // app.
        if(sizeOfLists == 0)
        	throw new Exception();
	}
	
	/**
	 * Takes the icon name after the last '/' and the package after the last '='. When the
	 * interstitial's own market link names this app, the alternate icon and package are used
	 * instead. The chosen package is committed under "interstitialAdPackageName". A null map
	 * returns "" and writes nothing.
	 */
	String getIntertitialImageName(Context context, HashMap<String,String> iil)
	{
		String imageName = "";
		if(iil!=null)
		{
			if(context.getPackageName().equalsIgnoreCase(iil.get("interstitialMarketLink").substring(iil.get("interstitialMarketLink").lastIndexOf("=") + 1)))
			{
				imageName = iil.get("interstitialAltIconLink").substring(iil.get("interstitialAltIconLink").lastIndexOf("/") + 1);
				editor.putString("interstitialAdPackageName", iil.get("interstitialAltMarketLink").substring(iil.get("interstitialAltMarketLink").lastIndexOf("=") + 1));
			}
			else	
			{
				imageName = iil.get("interstitialIconLink").substring(iil.get("interstitialIconLink").lastIndexOf("/") + 1);
				editor.putString("interstitialAdPackageName", iil.get("interstitialMarketLink").substring(iil.get("interstitialMarketLink").lastIndexOf("=") + 1));
			}
			editor.commit();
		}
		
		return imageName;
	}
	
	void loadInterstitialImage(Context context, String imageName) throws Exception
	{
		// check if you need to load file from directory
    	File root = context.getFilesDir();  
    	// Cached interstitials live under <files dir>/<package name>/interstitial/; a cached file
    	// skips the download and the small-screen pre-scale.
    	File dir = new File(root.getAbsolutePath() + File.separator + context.getPackageName() + File.separator + "interstitial");
        if(!dir.exists())
   		{
       		dir.mkdirs();
   		}
        
        File file = new File(dir, imageName);
		
        if(file.exists())
        {
        	interstitialBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        else
        {
        	InputStream is = (InputStream) new URL(serverIntertitialIconLocation + imageName).getContent();
        	interstitialBitmap = BitmapFactory.decodeStream(is);
        	is.close();
        	// On narrow screens the download is first scaled to a square of 4/5 of the width, for
        	// example 240 px wide gives 192x192, before it is cached.
        	if(MainActivity.metrics.widthPixels < 288)
        		interstitialBitmap = ScalingHelper.scaleBitmapToDimension(context, interstitialBitmap, (MainActivity.metrics.widthPixels * 4) / 5, (MainActivity.metrics.widthPixels * 4) / 5);
            if(interstitialBitmap!=null)
            {	
            	saveImageFromServer(context, interstitialBitmap, file);            	
            }
        }
        
        double diagonalPixels = Math.sqrt(MainActivity.metrics.widthPixels * MainActivity.metrics.widthPixels + MainActivity.metrics.heightPixels * MainActivity.metrics.heightPixels); 
        // An approximate screen diagonal in inches. For example, 1080x1920 at 480 dpi gives about
        // 2203 px / 480 ≈ 4.6, so the factor is 10.
        double nominalDeviceDimension = diagonalPixels /  MainActivity.metrics.densityDpi; // nominal device dimension
        
        int deviceResolutionDependencyFactor = 0;
        
        if(nominalDeviceDimension >= 5.0 && nominalDeviceDimension < 8.0)
        	deviceResolutionDependencyFactor = 50;
        else if(nominalDeviceDimension >= 8.0)
        	deviceResolutionDependencyFactor = 200;
        else
        	deviceResolutionDependencyFactor = 10;
        
        // The target is a square sized from the shorter side minus factor*density pixels. With
        // width 1080 and density 3.0, that is 1080 - 30 = 1050.
        if(MainActivity.metrics.heightPixels >= MainActivity.metrics.widthPixels)
        	interstitialBitmap = ScalingHelper.scaleBitmapToDimension(context, interstitialBitmap, MainActivity.metrics.widthPixels - (int)(deviceResolutionDependencyFactor * MainActivity.metrics.density), MainActivity.metrics.widthPixels - (int)(deviceResolutionDependencyFactor * MainActivity.metrics.density)); // sets the icon to width or height fo screen	
        else
        	interstitialBitmap = ScalingHelper.scaleBitmapToDimension(context, interstitialBitmap, MainActivity.metrics.heightPixels - (int)(deviceResolutionDependencyFactor * MainActivity.metrics.density), MainActivity.metrics.heightPixels - (int)(deviceResolutionDependencyFactor * MainActivity.metrics.density)); // sets the icon to width or height fo screen	
        
        if(listener!=null)
        	listener.onImageLoaded();
	}
	
	/**
	 * Reads the whole response into memory and decodes it. A malformed URL or an I/O error before
	 * the buffer exists returns null. A later error decodes whatever bytes were read, and
	 * undecodable data also gives null.
	 */
	public static Bitmap loadImageFromUrl(String url){
	    URL m;
	    InputStream is = null;
	    ByteArrayOutputStream out = null;
	    BufferedInputStream bis = null;
	    try {
	    	m = new URL(url);
			is = (InputStream) m.getContent();
			bis = new BufferedInputStream(is, 8192);
	        out = new ByteArrayOutputStream();
	        byte[] buffer = new byte[1024];
	        int len;
	        while ((len = bis.read(buffer)) != -1) {
	            out.write(buffer, 0, len);
	        }
	        out.close();
	        bis.close();
	    }
	    catch(MalformedURLException e){e.printStackTrace();}
	    catch(IOException e){ e.printStackTrace();}
	    if (out == null)
	    	return null;
	    byte[] data = out.toByteArray();
	    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	    return bitmap;
	}
	
	void saveImageFromServer(Context c, Bitmap bitmapToSave, File destFile) throws Exception
	{
		 ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		 // Encodes as PNG in memory, then writes the bytes over any existing content of destFile.
		 bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, bytes);      
		 
		 destFile.createNewFile();
		 FileOutputStream fo = new FileOutputStream(destFile);
	     fo.write(bytes.toByteArray());	   
	     fo.flush(); 
	     fo.close();
	}
	
	public void saveXMLFromServer(Context c, String soruceURL, File destFile) throws Exception
	{
		URL sourceUrl = new URL(soruceURL);
		InputStream is = sourceUrl.openStream();
		BufferedInputStream bis = new BufferedInputStream(is);
	      
	      /*creates a byte array with a specified size*/
	      ByteArrayBuffer baf = new ByteArrayBuffer(5000);
	      int current;
	      try
	      {
	    	  // Each pass rewrites destFile with every byte read so far, so after the loop the
	    	  // file holds the whole document.
	    	  while((current = bis.read()) != -1)
	    	  {
	    		  baf.append((byte) current);      	  
	    		  FileOutputStream fos = new FileOutputStream(destFile);
	    		  fos.write(baf.toByteArray());
	    		  fos.flush();   	  
	    		  fos.close();
	    	  }
	      }
	      finally
	      {
	    	  bis.close();
	      }
	}
}
