/*
 * Checks connectivity off the main thread. doInBackground tries one HTTP request, and
 * onPostExecute passes the boolean to the listener on the main thread.
 */
package util;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class InternetHelper
{
	/**
	 * Reports to its listener whether an HTTP request to Google got any answer.
	 */
	public static class PingGoogleTask extends AsyncTask<Void, Void, Boolean>
	{
		public interface OnPingGoogleTask
		{
			public abstract void onTaskCompleted(Boolean result);
		}
		
		private OnPingGoogleTask listener;
		
		public PingGoogleTask(OnPingGoogleTask listener)
		{
			this.listener = listener;
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0)
		{
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL("http://www.google.com").openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				// Any status code counts as an answer, even an error one. Only an IOException,
				// such as a connect or read timeout after 5000 ms, yields false.
				connection.getResponseCode();
				connection.disconnect();
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			listener.onTaskCompleted(result);
		}
	}
}
