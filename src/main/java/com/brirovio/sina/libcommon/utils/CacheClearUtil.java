/*
 * Shows and clears the app's cache directory size in a TextView that is held only weakly. Each
 * public method starts an AsyncTask: it works on files in the background, then updates the text on
 * the UI thread. Exceptions from a TextView that has been collected are swallowed.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class CacheClearUtil {

    /**
     * An inner, non-static class, so each running task keeps this CacheClearUtil reachable.
     */
    class HandCleanTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;
        public HandCleanTask(Context _context) {
            context = _context;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            File file = context.getCacheDir();
            UtilFile.DeleteFile(file);
            // Always returns 1, so onPostExecute always takes the success branch.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                if (1 == result) {
                    tv_cache_size.get().setText("0.0MB");//更新大小
                    ToastEx.showShort(context, context.getString(R.string.setting_clear_suc));
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Weak, so a pending task does not keep the view alive; get() may return null and is wrapped
     * in try blocks.
     */
    private WeakReference<TextView> tv_cache_size;

    public CacheClearUtil(TextView textView){
        tv_cache_size = new WeakReference<TextView>(textView);
    }

    /**
     * Takes the context from the TextView; if the view is already gone the resulting exception is
     * swallowed and nothing runs.
     */
    public void clear(){
        try{
            new HandCleanTask(tv_cache_size.get().getContext()).execute();
        } catch (Exception e){

        }
    }



    class ComputeStoreTask extends AsyncTask<Void, Integer, Long> {

        private Context context;

        ComputeStoreTask(Context _context) {
            context = _context;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Long doInBackground(Void... params) {
            File file = context.getCacheDir();
            Long size = new Long(0);
            // If the size computation throws, 0 is kept and shown through FormetFileSize.
            try {
                size = UtilFile.computeFolderSize(file);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return size;
        }
        @Override
        protected void onPostExecute(Long result) {
            String storeCount = UtilFile.FormetFileSize(result);
            try {
                tv_cache_size.get().setText(storeCount);
            } catch (Exception e) {
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * The lock covers only starting the task; the size work itself runs later on the background
     * thread.
     */
    public synchronized void syncComputeStoreCount(Context context) {
        new ComputeStoreTask(context).execute();
    }

}
