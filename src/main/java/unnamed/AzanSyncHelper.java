/*
 * Keeps the adhan sound files in sync with the server. start first re-downloads any remote URLs
 * stored as the normal and subuh adhan paths. It then fetches the sound list changed since the
 * stored last-modified date and replaces the local AzanSound table with it. The two preference
 * paths are pointed at either bundled assets or downloaded files. Each finished download rewrites
 * the matching AzanSound row path and the preference to the local file.
 */
package unnamed;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Update;
import com.galvinex.solat.parytime.AzanSound;
import com.galvinex.solat.parytime.AzanSounds;
import com.galvinex.solat.parytime.PraySoundPreferences;
import com.galvinex.solat.service.PrayTimeRepository;
import com.galvinex.solat.storage.GeneralStorage;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AzanSyncHelper {

    private void log(String msg) {
        Logger.log("SplashHelper", msg);
    }

    private Context context;
    private GeneralStorage storage;
    private PraySoundPreferences azanManager;

    /**
     * On the first run, tracked by the "updateDefaultAzan" flag, the normal adhan path is set to
     * the bundled default asset before any sync.
     */
    public AzanSyncHelper(Context context) {
        this.context = context;
        storage = new GeneralStorage(context);
        azanManager = new PraySoundPreferences(context);

        if (storage.isFirstTime("updateDefaultAzan")) {
            azanManager.setAzanPath("assets://azan_default.mp3");
        }
    }

    public void start() {
        syncAzanSounds();
    }

    void syncAzanSounds() {
        String azanPath = azanManager.getAzanPath();
        // Stored paths that are already local or asset paths are skipped by downloadAzan; only
        // http URLs are fetched again.
        downloadAzan(azanPath, false);

        String subuhPath = azanManager.getSubuhPath();
        downloadAzan(subuhPath, true);

        String lastModifiedDate = storage.getLastModifiedDateAzan();
        PrayTimeRepository repository = new PrayTimeRepository();
        repository.fetchAdzanResources(lastModifiedDate, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String it) {
                try {
                    JSONObject jsonObject = new JSONObject(it);
                    // The new last-modified date is stored before the contents are handled, so a
                    // later parse error still moves the date forward.
                    String lastUpdated = jsonObject.getString("lastModifiedDate");
                    storage.setLastModifiedDateAzan(lastUpdated);

                    JSONArray array = jsonObject.getJSONArray("contents");
                    int count = array.length();

                    // An empty contents array leaves the existing rows in place; any non-empty one
                    // replaces all rows.
                    if (count > 0) {
                        new Delete().from(AzanSound.class).execute();
                    }


                    for (int i = 0; i < count; i++) {
                        JSONObject item = array.getJSONObject(i);
                        AzanSound azanSound = new AzanSound(item);
                        // Every item is saved, but only items named "Adhan" change the preference
                        // paths.
                        azanSound.save();

                        if (!"Adhan".equals(azanSound.getName())) {
                            continue;
                        }

                        int type = azanSound.getType();
                        int defaultType = AzanSound.companion.getTypeDefault();
                        // The default type drives the subuh path and any other type the normal
                        // adhan path; for example, an Adhan item of the default type with no
                        // bundled sounds sets the subuh path to its URL and downloads it as subuh.
                        boolean typeDefault = type == defaultType;

                        if (typeDefault) {
                            // When the sounds ship in assets, the asset file is used and nothing
                            // is downloaded.
                            if (AzanSounds.Companion.isAzanAvailable(context)) {
                                azanManager.setSubuhPath("assets://" + AzanSounds.Companion.getSuruqFileName());
                            } else {
                                azanManager.setSubuhPath(azanSound.getPlayableUrl());
                                downloadAzan(azanSound.getPlayableUrl(), typeDefault);

                            }
                        } else {
                            if (AzanSounds.Companion.isAzanAvailable(context)) {
                                azanManager.setAzanPath("assets://" + AzanSounds.Companion.getAzanFileName());
                            } else {
                                azanManager.setAzanPath(azanSound.getPlayableUrl());
                                downloadAzan(azanSound.getPlayableUrl(), typeDefault);

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void downloadAzan(String url, boolean isSubuh) {
        log("download azan: " + url);
        if (!url.startsWith("http")) {
            return;
        }

        // The local name is the download directory plus "s_" for subuh or "a_" otherwise, followed
        // by a hash of the URL, so the same URL maps to the same file.
        final String fileName = FileUtils.getDirectory(context) + (isSubuh ? "s_" : "a_") + FileUtils.hash(url);
        downloadFile(url, fileName, new Runnable() {
            public void run() {
                // Runs only after a completed download: the Adhan row of type none, or of the
                // default type for subuh, gets the local path, and the matching preference
                // switches from the URL to the file.
                if (!isSubuh) {
                    Update updateQuery = new Update(AzanSound.class);
                    int azanTypeNone = AzanSound.companion.getTypeNone();
                    updateQuery.set("path = ?", fileName).where("name = ? and type = ?",
                            "Adhan", azanTypeNone).execute();
                    azanManager.setAzanPath(fileName);
                } else {
                    Update updateQuery = new Update(AzanSound.class);
                    int azanTypeDefault = AzanSound.companion.getTypeDefault();
                    updateQuery.set("path = ?", fileName).where("name = ? and type = ?",
                            "Adhan", azanTypeDefault).execute();
                    azanManager.setSubuhPath(fileName);
                }
            }
        });
    }

    /**
     * Only the completed callback runs onComplete; errors, pauses and warnings are just logged,
     * leaving the preference pointing at the remote URL.
     */
    private void downloadFile(String url, String fileName, final Runnable onComplete) {
        FileDownloader.getImpl()
                .create(url)
                .setPath(fileName)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        log("pending: ");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        log("progress: " + soFarBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        log("complete: ");
                        onComplete.run();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        log("paused: ");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        e.printStackTrace();
                        log("error: ");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        log("wanr: ");
                    }
                }).start();

    }


}
