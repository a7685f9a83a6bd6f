package com.wellaza.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

/* Lists the image information passed by FileDetail as key/value pairs, using the
 * FileInfoAdapter.
*/
public class FileInfo extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileinfo);
        
        Bundle extras = getIntent().getExtras();
        
        // Set the file name that we're showing info for in the file info bar title area
        TextView title = (TextView)findViewById(R.id.fia_filelist_title_text);
        // Without a name the layout's default title stays.
        String fileName = extras.getString("name");
        if (fileName != null)
            title.setText(fileName);

        // The keys and values track with dynamic array elements, bundle is good to us
        String keys[] = extras.getStringArray("keys");
        String vals[] = extras.getStringArray("values");
        
        ListView list = (ListView)findViewById(R.id.fia_filelist);
        // Both arguments are this activity; the adapter takes it twice.
        FileInfoAdapter adapter = new FileInfoAdapter(FileInfo.this, this, keys, vals);
        list.setAdapter(adapter);
    }
}
// End class FileInfo
