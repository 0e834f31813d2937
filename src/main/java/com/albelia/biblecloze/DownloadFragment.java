/*
 * Lists downloadable Bible translations and one study-aid package, and downloads, unpacks or
 * deletes them when the user taps an entry. onCreateView starts a DownloadTask for the info XML,
 * and its completion callback calls showTranslations, which parses the XML into section headers
 * and entries for a list. A tap on an entry offers deletion if that version is installed, starts a
 * purchase for an unbilled SCH2000, or starts a DownloadTask whose completion starts an UnzipTask.
 * The progress dialog is shared by both tasks. The download and unzip callbacks build file paths
 * from selectedDownloadEntryItem, and isDownloadRunning refuses new taps while a task runs.
 */
package com.albelia.biblecloze;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.albelia.biblecloze.adapter.DownloadAdapter;
import com.albelia.biblecloze.data.DataAccess;
import com.albelia.biblecloze.data.DownloadTask;
import com.albelia.biblecloze.data.DownloadTaskConsumer;
import com.albelia.biblecloze.data.DownloadTaskType;
import com.albelia.biblecloze.data.UnzipTask;
import com.albelia.biblecloze.data.UnzipTaskConsumer;
import com.albelia.biblecloze.model.Constants;
import com.albelia.biblecloze.model.DownloadEntryItem;
import com.albelia.biblecloze.model.DownloadItem;
import com.albelia.biblecloze.model.DownloadSectionItem;
import com.albelia.biblecloze.util.Log;
import com.albelia.biblecloze.util.MonetisationManager;
import com.albelia.biblecloze.util.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as the consumer for both task types, so every download and unzip result comes back through
 * the callbacks below.
 */
public class DownloadFragment extends Fragment implements DownloadTaskConsumer, UnzipTaskConsumer {

    public static final String DOWNLOAD_REMOTE_DIR = "http://www.downloads.example/biblecloze/db/";
    /**
     * Set in onCreate to the app's external files folder plus /db/, and every local path here is
     * built from it, so it must not be read before onCreate.
     */
    private String DOWNLOAD_LOCAL_DIR;
    public static final String DOWNLOAD_INFO_FILE = "translations_info.xml";

    /**
     * Created in showTranslations. The delete and unzip-complete paths refresh it after the stored
     * versions change.
     */
    private DownloadAdapter downloadAdapter;
    /**
     * Created on the first entry download and reused for later ones, first for download progress
     * and then for unzip progress.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Section headers and entries mixed in display order. Click positions index straight into it,
     * so it must be the same list the adapter shows.
     */
    private List<DownloadItem> downloadEntryItems;
    /**
     * Holds the most recently started download, either the info file or an entry.
     * isDownloadRunning and cancelTasks read it.
     */
    private DownloadTask downloadTask;

    private UnzipTask unzipTask;
    /**
     * The entry whose download, unzip or deletion is in progress. The zip and unpacked-file paths
     * in the callbacks are built from it.
     */
    private DownloadEntryItem selectedDownloadEntryItem;
    private View rootView;

    public DownloadFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DOWNLOAD_LOCAL_DIR = getActivity().getExternalFilesDir(null) + "/db/";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_translations, container, false);
        // The info file is fetched again every time the view is built. The empty destination path
        // goes with readDownloadInfo reading the file straight from the db folder under the same
        // name.
        downloadTask = new DownloadTask(getActivity(), this, DownloadTaskType.INFOFILE, DOWNLOAD_REMOTE_DIR + DOWNLOAD_INFO_FILE, "");
        downloadTask.execute();
        return rootView;
    }

    /**
     * Rebuilds downloadEntryItems from the local XML: a header and entries for each of the two
     * languages, then a study-aids header with one entry. Any failure, such as a missing file, bad
     * XML or a missing child tag, is caught and shown as a toast, and the list keeps whatever was
     * added before the failure.
     */
    private void readDownloadInfo() {
        try {
            downloadEntryItems = new ArrayList<DownloadItem>();

            File fl = new File(DOWNLOAD_LOCAL_DIR + DOWNLOAD_INFO_FILE);
            FileInputStream fin = new FileInputStream(fl);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom;
            // The stream is closed even when parse throws, and the exception then reaches the
            // outer catch.
            try {
                dom = builder.parse(fin);
            } finally {
                fin.close();
            }
            Element root = dom.getDocumentElement();

            // The device language sets the section order: de puts German first, and any other
            // language puts English first. Both sections are added in either case.
            String[] languages = new String[2];
            String lang = Locale.getDefault().getLanguage();
            if (lang.equals("de")) {
                languages[0] = "de";
                languages[1] = "en";
            } else {
                languages[0] = "en";
                languages[1] = "de";
            }

            for (int i = 0; i < languages.length; i++) {
                addTranslationByLanguage(languages[i], root);
            }

            // add online features (strong numbers)
            downloadEntryItems.add(new DownloadSectionItem(getResources().getString(R.string.download_section_study_aids)));
            // Only the first strong element is read. Its entry unpacks under /strongs/ and stores
            // its version under Constants.CODE_STRONG.
            Element strong = (Element) root.getElementsByTagName("strong").item(0);
            String version = strong.getElementsByTagName("version").item(0).getTextContent();
            // Only the file's own name is kept, so every local path stays inside the db folder.
            String filename = new File(strong.getElementsByTagName("filename").item(0).getTextContent()).getName();
            String onlineDescription = getResources().getString(R.string.strong_numbers_descriptions);
            downloadEntryItems.add(new DownloadEntryItem(version, filename, onlineDescription, Constants.CODE_STRONG, "/strongs/", DownloadTaskType.STRONG));


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects every translation_<language> element, appends the extra elements for that language,
     * adds a section header, and then adds one entry per element. Each element needs version,
     * filename, description and code children. A missing child throws, which ends readDownloadInfo
     * with the list cut short.
     */
    private void addTranslationByLanguage(String language, Element root) {
        List<Node> nodes = new ArrayList<Node>();
        NodeList items = root.getElementsByTagName("translation_" + language);
        for (int i = 0; i < items.getLength(); i++) {
            nodes.add(items.item(i));
        }

        nodes.addAll(getIndividualTranslations(language, root));

        // Any language other than en gets the German header.
        int id = (language.equals("en")) ? (R.string.download_section_translations_en) : (R.string.download_section_translations_de);
        downloadEntryItems.add(new DownloadSectionItem(getResources().getString(id)));

        for (Node node : nodes) {
            if (node instanceof Element) {
                Element e = (Element) node;
                String version = e.getElementsByTagName("version").item(0).getTextContent();
                // As for the study aids, getName keeps only the last path part, so a/b/x.zip
                // becomes x.zip.
                String filename = new File(e.getElementsByTagName("filename").item(0).getTextContent()).getName();
                String description = e.getElementsByTagName("description").item(0).getTextContent();
                String code = e.getElementsByTagName("code").item(0).getTextContent();
                downloadEntryItems.add(new DownloadEntryItem(version, filename, description, code, "", DownloadTaskType.TRANSLATION));
            }
        }
    }

    /**
     * Only for de, adds the first SCH2000 element if there is one. Every other language gets an
     * empty list.
     */
    private List<Node> getIndividualTranslations(String language, Element root) {
        List<Node> nodes = new ArrayList<Node>();
        if (language.equals("de")) {
            NodeList items = root.getElementsByTagName("SCH2000");
            if (items.getLength() > 0) {
                nodes.add(items.item(0));
            }
        }
        return nodes;
    }

    /**
     * Runs once the info download finishes, and also after a host lookup failure, when a copy
     * saved earlier may still be on disk. The XML is parsed before the adapter is bound.
     */
    private void showTranslations() {
        readDownloadInfo();
        final Context ctx = getActivity();
        downloadAdapter = new DownloadAdapter(ctx, R.layout.translation_download_item, downloadEntryItems);
        ListView listView = (ListView) rootView.findViewById(R.id.translationListView);
        listView.setAdapter(downloadAdapter);
        downloadAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                DownloadItem downloadEntryItem = downloadEntryItems.get(position);
                // Taps on section headers do nothing, and taps on entries are ignored while a
                // download or unzip is running.
                if (!downloadEntryItem.isSection()) {
                    if (isDownloadRunning()) {
                        Log.d("Download", "TranslationFragment::ListView::onItemClick::isDownloadRunning");
                    } else {
                        Log.d("Download", "TranslationFragment::ListView::onItemClick");
                        selectedDownloadEntryItem = (DownloadEntryItem) downloadEntryItem;

                        String version = PreferenceManager.getVersion(getActivity(), selectedDownloadEntryItem.getCode());

                        // If the stored version equals the listed one, this exact version is
                        // installed and the tap offers deletion. A missing or different stored
                        // version falls through to the purchase or the download.
                        if (selectedDownloadEntryItem.getVersion().equals(version)) {
                            showDeleteTranslationDialog(selectedDownloadEntryItem);

                        } else if (selectedDownloadEntryItem.getCode().equals("SCH2000") && !PreferenceManager.isSch2000VersionBilled(getActivity())) {
                            // The purchase flow runs instead of a download, and nothing is fetched
                            // on this tap.
                            MonetisationManager.getInstance().buySchlachter2000(getActivity());

                        } else {
                            // Locks rotation to the current orientation while the task runs. The
                            // completion, error and cancel paths set it back to
                            // SCREEN_ORIENTATION_SENSOR.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            } else {
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            }
                            // The dialog is configured here but only shown by showProgress, on the
                            // first progress update.
                            if (mProgressDialog == null) {
                                mProgressDialog = new ProgressDialog(getActivity());
                            }
                            mProgressDialog.setMessage(getResources().getString(R.string.downloading) + " " + selectedDownloadEntryItem.getDescription());
                            mProgressDialog.setIndeterminate(false);
                            mProgressDialog.setMax(100);
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            mProgressDialog.setCancelable(true);
                            // The remote URL is the remote folder plus the entry's bare file name.
                            // The destination is an empty string for translations and /strongs/
                            // for the study aids.
                            downloadTask = new DownloadTask(getActivity(), DownloadFragment.this, selectedDownloadEntryItem.getDownloadTaskType(), DOWNLOAD_REMOTE_DIR + selectedDownloadEntryItem.getFilename(), selectedDownloadEntryItem.getDestinationPath());
                            downloadTask.execute();
                            // Cancelling the dialog, for example with the back key, cancels both
                            // tasks through cancelTasks.
                            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    cancelTasks();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * On confirmation, deletes the unpacked file and clears the stored version so the entry counts
     * as not installed. It then sets the bible version to 0, flags four screens for re-rendering
     * and reloads DataAccess before refreshing the list.
     */
    private void showDeleteTranslationDialog(final DownloadEntryItem selectedDownloadEntryItem) {
        new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.download_title_delete_translation)).setMessage(getResources().getString(R.string.download_delete_translation)).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // For example, destination /strongs/ and file x.zip give <db>/strongs/x. The
                // replace removes every .zip in the name.
                File f = new File(DOWNLOAD_LOCAL_DIR + selectedDownloadEntryItem.getDestinationPath() + selectedDownloadEntryItem.getFilename().replace(".zip", ""));
                if (f.exists()) {
                    Log.d("Download", "TranslationFragment::onUnzipTaskCompleted::deleting zip file");
                    f.delete();
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.download_translation_deleted), Toast.LENGTH_LONG).show();

                PreferenceManager.setVersion(getActivity(), selectedDownloadEntryItem.getCode(), null);
                PreferenceManager.setBibleVersion(getActivity(), 0);

                PreferenceManager.renderHome(getActivity(), true);
                PreferenceManager.renderCloze(getActivity(), true);
                PreferenceManager.renderChapter(getActivity(), true);
                PreferenceManager.renderBook(getActivity(), true);

                DataAccess.init(getActivity());
                downloadAdapter.notifyDataSetChanged();
            }
        }).setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public void onDownloadCompleted(DownloadTaskType taskType) {
        Log.d("Download", "TranslationFragment::onDownloadCompleted, taskType = " + taskType.toString());
        if (taskType == DownloadTaskType.INFOFILE) {
            showTranslations();
        } else {
            mProgressDialog.setMessage(getResources().getString(R.string.unzipping) + " " + selectedDownloadEntryItem.getDescription());
            unzipTask = new UnzipTask(this, selectedDownloadEntryItem, DOWNLOAD_LOCAL_DIR);
            unzipTask.execute();
        }
    }

    @Override
    public void onDownloadProgressUpdate(Integer value, DownloadTaskType taskType) {
        // The info download shows no progress bar, and entry progress is drawn only while the
        // fragment is attached.
        if (taskType == DownloadTaskType.TRANSLATION || taskType == DownloadTaskType.STRONG) {
            if (isAdded()) {
                showProgress(value);
            }
        }
    }

    @Override
    public void onDownloadCompletedWithUnknownHostException() {
        // Builds the list from whatever info file is already on disk. If there is none,
        // readDownloadInfo shows its own error toast as well.
        showTranslations();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        Toast.makeText(getActivity(), getResources().getString(R.string.download_no_internet_connection), Toast.LENGTH_LONG).show();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onDownloadCancelled(DownloadTaskType taskType) {
        Log.d("Download", "TranslationFragment::onDownloadCancelled, taskType = " + taskType.toString());
        // Only entry downloads leave a zip to remove, and the info file is kept.
        if (taskType != DownloadTaskType.INFOFILE) {
            deleteZipFile();
        }
        if (isAdded()) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.download_cancelled), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloadExceptionOccurred(DownloadTaskType taskType) {
        // Also reached from onUnzipExceptionOccurred with the entry's type, so an unzip failure
        // removes the zip, closes the dialog and restores rotation too.
        if (taskType != DownloadTaskType.INFOFILE) {
            deleteZipFile();
            Log.d("Download", "delete zip file");
        }
        if (isAdded()) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
        Toast.makeText(getActivity(), getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onUnzipCancelled() {
        // Removes both the partly unpacked file and the zip of the selected entry before closing
        // the dialog.
        Log.d("Download", "TranslationFragment::onDownloadCancelled::downloadInProgress");
        if (selectedDownloadEntryItem != null) {
            File f = new File(DOWNLOAD_LOCAL_DIR + selectedDownloadEntryItem.getDestinationPath() + selectedDownloadEntryItem.getFilename().replace(".zip", ""));
            if (f.exists()) {
                Log.d("Download", "TranslationFragment::onDownloadCancelled::deleting file");
                f.delete();
            }
        }
        deleteZipFile();
        if (isAdded()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.download_cancelled), Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onUnzipExceptionOccurred() {
        // The partly written file goes; the zip, the dialog and the message go as for a failed download.
        new File(DOWNLOAD_LOCAL_DIR + selectedDownloadEntryItem.getDestinationPath() + selectedDownloadEntryItem.getFilename().replace(".zip", "")).delete();
        onDownloadExceptionOccurred(selectedDownloadEntryItem.getDownloadTaskType());
    }

    @Override
    public void onUnzipTaskCompleted(DownloadTaskType taskType) {
        deleteZipFile();
        mProgressDialog.dismiss();
        if (taskType == DownloadTaskType.TRANSLATION) {
            PreferenceManager.renderHome(getActivity(), true);
            PreferenceManager.renderCloze(getActivity(), true);
            PreferenceManager.renderBook(getActivity(), true);
        }

        PreferenceManager.setVersion(getActivity(), selectedDownloadEntryItem.getCode(), selectedDownloadEntryItem.getVersion());
        DataAccess.init(getActivity());
        downloadAdapter.notifyDataSetChanged();

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void deleteZipFile() {
        Log.d("Download", "TranslationFragment::onUnzipTaskCompleted");
        // Path of the downloaded zip: the db folder, the destination path, then the full file
        // name. It is only reached on paths that follow an entry tap, which sets
        // selectedDownloadEntryItem.
        File f = new File(DOWNLOAD_LOCAL_DIR + selectedDownloadEntryItem.getDestinationPath() + selectedDownloadEntryItem.getFilename());
        if (f.exists()) {
            Log.d("Download", "TranslationFragment::onUnzipTaskCompleted::deleting zip file");
            f.delete();
        }
    }

    @Override
    public void onUnzipProgressUpdate(Integer value) {
        showProgress(value);
    }

    /**
     * The dialog appears on the first update, and values go to a bar whose maximum is 100.
     */
    private void showProgress(Integer value) {
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        mProgressDialog.setProgress(value);
    }

    private boolean isDownloadRunning() {
        // Only RUNNING counts, so a task that is PENDING or FINISHED does not block a new tap.
        return ((downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) || (unzipTask != null && unzipTask.getStatus() == AsyncTask.Status.RUNNING));
    }

    /**
     * Called from the dialog's cancel listener, onDestroy and onBackKey. cancel(true) also
     * interrupts the worker thread, and the isCancelled checks avoid cancelling a task twice.
     */
    private void cancelTasks() {
        // re-enable sensor-based rotation
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Log.d("Download", "TranslationFragment::cancelTasks()");
        if (downloadTask != null && !downloadTask.isCancelled()) {
            Log.d("Download", "TranslationFragment::cancelTasks::downloadTask.cancel()");
            downloadTask.cancel(true);
        }
        if (unzipTask != null && !unzipTask.isCancelled()) {
            Log.d("Download", "TranslationFragment::cancelTasks::unzipTask.cancel()");
            unzipTask.cancel(true);
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        Log.d("Download", "TranslationFragment::onDestroy");
        // Running tasks are cancelled and rotation is unlocked whenever the fragment is destroyed.
        cancelTasks();
        super.onDestroy();
    }

    /**
     * Has to be called by the hosting activity, and cancels any transfer the same way the dialog
     * does.
     */
    public void onBackKey() {
        Log.d("Download", "TranslationFragment::onBackKey");
        cancelTasks();
    }
}
