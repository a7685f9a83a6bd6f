package com.wellaza.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellaza.aimtools.AIMLib;
import com.wellaza.aimtools.OpCodeRegistry;

import java.io.File;

/* Displays a list of the supported files (not sub directories) from the assets, the
 * internal application directory and the external directory.  The native libraries
 * are loaded here, see Common.  The list itself is shown through FileListAdapter.
*/
public class FileList extends Activity
{
    // Supported file extensions
    static private final String[] supportedExtensions
        = new String[] { ".jpg", ".ljp", ".j2k", ".jp2", ".jpx", "tif" };
    
    String                      internalDir = null; // internal application directory
    String                      externalDir = null; // external storage directory
    String                      tempDir = null; // Directory for temporary files
    String                      entries[] = null; // All listed entries
    private String              libDir = null; // Directory of the native libraries
    Dialog                      splashDialog = null; // The splash screen
    
    // Prefs:
    private boolean             sortByExtension = true; // The user can change this back and forth
    
    // Non configuration state
    private ListSettings        state = null; // To retain state of list view on orientation change
    
    // Handles taps on the list entries
    private final AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);

    /**
     * Rebuilds entries in the order assets, external, internal. Assets get an "asset/" prefix,
     * directory files their full path.
     */
    private void loadEntries()
    {
        // Supported files among the assets
        String asset[] = Common.listAssets(this, new ExtensionFilter(supportedExtensions));

        // Supported files in the external directory
        String external[] = null;
        if (externalDir != null)
        {
            File dir = new File(externalDir);
            File dirList[] = dir.listFiles(new ExtensionFilter(supportedExtensions));
            // listFiles returns null when the directory is unreadable or missing; that and an
            // empty list both leave external null.
            if (dirList != null && dirList.length > 0)
            {
                external = new String[dirList.length];
                for (int i = 0; i < dirList.length; i++)
                    external[i] = dirList[i].getName();
            }
        }
        
        // Supported files in the internal directory
        String internal[] = null;
        if (internalDir != null)
        {
            File dir = new File(internalDir);
            File dirList[] = dir.listFiles(new ExtensionFilter(supportedExtensions));
            if (dirList != null && dirList.length > 0)
            {
                internal = new String[dirList.length];
                for (int i = 0; i < dirList.length; i++)
                    internal[i] = dirList[i].getName();
            }
        }
        
        // Total number of entries
        int l = 0; // total list length
        if (asset != null) l += (asset.length);
        if (external != null) l += (external.length);
        if (internal != null) l += (internal.length);
        entries = new String[l];
        
        // Consolidate the file name lists
        int i = 0; // populate pos
        if (asset != null)
        {
            for (int j = 0; j < asset.length; j++)
            {
                entries[i] = "asset/" + asset[j];
                i++;
            }
        }
        if (external != null)
        {
            for (int j = 0; j < external.length; j++)
            {
                entries[i] = externalDir + "/" + external[j];
                i++;
            }
        }
        if (internal != null)
        {
            for (int j = 0; j < internal.length; j++)
            {
                entries[i] = internalDir + "/" + internal[j];
                i++;
            }
        }
    }
    
    private void showMessage(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new OkClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    // Closes the splash screen if it is still shown
    void dismissSplash()
    {
        if (splashDialog != null)
        {
            if (splashDialog.isShowing())
                splashDialog.dismiss();
            splashDialog = null;
        }
    }

    // Shows the message returned by the image view, if any
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // Request code only matches if FileItemClickListener starts FileDetail with this same
            // number.
            case 463454:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // data is assumed non-null for RESULT_OK; FileDetail always sets a result
                    // intent before finishing on error.
                    Bundle extras = data.getExtras();
                    String out = extras.getString("output");
                    if ( out == null )
                        out = "View failed.";
                    showMessage(out);
                }
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filelist);

        // Recycle state if it makes sense to do so (orientation change):
        state = (ListSettings)getLastNonConfigurationInstance();
        if ( state == null )
            state = new ListSettings(this);
        
        internalDir = Common.getInternalDirectory(this);
        externalDir = Common.getExternalDirectory(this);
        
        libDir = Common.getNativeLibraryDirectory(this);
        // finish() does not stop onCreate; the code below still runs without native libraries
        // loaded.
        if (libDir == null)
            finish();
        else
        {
            // Load the native libraries from the library directory
            System.load(libDir+"/libpicd20.so");
            System.load(libDir+"/libaimtools.so");
            System.load(libDir+"/libmainjni.so");
            
            Common.setLoadLibraryPathNative(libDir);
            AIMLib.setNumberOfCPUs();
            OpCodeRegistry.registerAll();
        }
        
        if ( (internalDir == null) && (externalDir == null) )
        {
            showMessage("Cannot open internal or external readable directory.");
            // showMessage's dialog is tied to this finishing activity, so it may not stay visible.
            this.finish(); // Have nowhere to store the file
        }
        else
        {
            if (internalDir != null)
                Common.deleteTempFiles(internalDir);
            if (externalDir != null)
                Common.deleteTempFiles(externalDir);
            
            // Temporary files go to the external directory if there is one
            if (externalDir == null)
                tempDir = internalDir + "/temp";
            else
                tempDir = externalDir + "/temp";
        }
            
        // Set up the list view
        ListView list = (ListView)findViewById(R.id.fla_list);
        // Cleared so no tap is handled while entries and the adapter are being replaced.
        list.setOnItemClickListener(null);
        loadEntries();
        FileListAdapter adapter = new FileListAdapter(this, this, entries, ! sortByExtension);
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClickListener); // Do not enable until after initial setAdapter
        
        // The splash screen is shown only once; the flag is retained across configuration changes
        if ( ! state.splashShown )
        {
            splashDialog = new Dialog(this, R.style.SplashScreen);
            splashDialog.setContentView(R.layout.splashdialog);
            splashDialog.setCancelable(false);
            ImageView splashImage =
                (ImageView)splashDialog.findViewById(R.id.sd_image);
            splashImage.setImageResource(R.drawable.splash);
            splashDialog.show();

            final Handler handler = new Handler();
            // RefreshRunnable runs 5000 ms later even if the activity was recreated meanwhile.
            handler.postDelayed(new RefreshRunnable(this), 5000); // Timeout 5 seconds
            state.splashShown = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.filelist_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.menu_list_about:
            {
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), getPackageName()+".About");
                startActivity(intent);
                break;
            }
            case R.id.menu_list_refresh:
            {
                ListView list = (ListView)findViewById(R.id.fla_list);
                list.setOnItemClickListener(null);
                loadEntries();
                FileListAdapter adapter = new FileListAdapter(this, this, entries, ! sortByExtension);
                list.setAdapter(adapter);
                list.setOnItemClickListener(itemClickListener); // Do not enable until after initial setAdapter
                break;
            }
            case R.id.menu_list_sort:
            {
                // Toggles the order, then rebuilds the list so the new adapter sorts with it.
                if ( sortByExtension )
                    sortByExtension = false;
                else
                    sortByExtension = true;
                ListView list = (ListView)findViewById(R.id.fla_list);
                list.setOnItemClickListener(null);
                loadEntries();
                FileListAdapter adapter = new FileListAdapter(this, this, entries, ! sortByExtension);
                list.setAdapter(adapter);
                list.setOnItemClickListener(itemClickListener); // Do not enable until after initial setAdapter
                break;
            }
            
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    
    // Shows the current sort order in the menu
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Title shows the current order and changes each time the menu opens.
        MenuItem sort = menu.findItem(R.id.menu_list_sort);
        if ( sortByExtension )
            sort.setTitle(R.string.menu_list_sort_extension);
        else
            sort.setTitle(R.string.menu_list_sort_name);
        return true;
    }
        
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        return state;
    }
}
// End class FileList
