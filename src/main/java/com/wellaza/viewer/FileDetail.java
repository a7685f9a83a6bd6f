package com.wellaza.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Messenger;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellaza.aimtools.AIMImage;
import com.wellaza.aimtools.AIMImageView;
import com.wellaza.aimtools.ImageCompression;
import com.wellaza.aimtools.ImageViewCallback;

import java.io.File;
import java.util.Vector;

/* Shows the image selected in the FileList activity.  The user can step through the pages
 * (sub images) of the image, view the file information, adjust brightness and contrast,
 * pan and zoom, and save the image.
*/
public class FileDetail extends Activity
{
    /**
     * Full path as passed in the intent; asset entries keep their "asset/" prefix, which onCreate
     * tests for.
     */
    String              fileName = null; // file name selected in prior activity
    /**
     * Set only for assets; when set it is loaded instead of fileName, and onDestroy deletes it.
     */
    String              extractedFile = null; // Extracted file if we're viewing assets
    private String      tempDir = null; // Assets are extracted into this dir
    /**
     * Released in onDestroy together with mainImage.
     */
    AIMImage            subImage = null; // Image of the current page when there are sub images
    AIMImage            mainImage = null; // The loaded image
    AIMImage.Info       subImageInfo = null; // Info of the current sub image
    AIMImage.Info       imageInfo = null; // Info of the loaded image
    /**
     * Returned from onRetainNonConfigurationInstance so page, zoom, brightness, contrast and drag
     * mode outlive a rotation.
     */
    ImageState          state = null; // Retained across configuration changes
    
    private View.OnClickListener  prevClickListener = new PrevPageListener(this);
    private View.OnClickListener  nextClickListener = new NextPageListener(this);
    private View.OnClickListener  resetClickListener = new ResetClickListener(this);
    private View.OnClickListener  scrollClickListener = new ScrollToggleListener(this);
    private ImageViewCallback     imageListener = new DetailImageListener(this);

    // Makes the page buttons unclickable, and also disables them if asked to
    final void lockPageButtons(boolean disable)
    {
        Button prevButton = (Button)findViewById(R.id.fda_buttonprev);
        Button nextButton = (Button)findViewById(R.id.fda_buttonnext);
        prevButton.setClickable(false);
        nextButton.setClickable(false);
        if (disable)
        {
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
        }
    }
    
    // Makes the scroll and reset buttons unclickable, and also disables them if asked to
    final void lockScrollButtons(boolean disable)
    {
        Button scrollButton = (Button)findViewById(R.id.fda_buttonscroll);
        Button resetButton = (Button)findViewById(R.id.fda_buttonreset);
        scrollButton.setClickable(false);
        resetButton.setClickable(false);
        if (disable)
        {
            scrollButton.setEnabled(false);
            resetButton.setEnabled(false);
        }
    }

    void showMessage(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DetailOkClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filedetail);
        
        // Recycle state if it makes sense to do so (orientation change):
        state = (ImageState)getLastNonConfigurationInstance();
        if (state == null)
        {
            state = new ImageState(this);
        }
        // A fresh state may hold page 0; this clamps it so the page checks in the listeners and
        // the handler start from 1.
        state.page = Math.max(state.page, 1); // Pages start at 1

        // Extract the image file and temp dir names from the calling intent, etc.
        Bundle extras = getIntent().getExtras();
        // extras is assumed non-null; starting this activity without extras throws here.
        fileName = extras.getString("fileName");
        tempDir = extras.getString("tempDir");

        // "Busy" button operation
        Button busyButton = (Button)findViewById(R.id.fda_buttonbusy);
        busyButton.setClickable(false);
        busyButton.setEnabled(false);
        busyButton.setBackgroundColor(Color.GREEN);

        // Previous page button, etc.
        Button prevButton = (Button)findViewById(R.id.fda_buttonprev);
        prevButton.setOnClickListener(prevClickListener);
        prevButton.setClickable(false);
        prevButton.setEnabled(false);
        Button nextButton = (Button)findViewById(R.id.fda_buttonnext);
        nextButton.setOnClickListener(nextClickListener);
        nextButton.setClickable(false);
        nextButton.setEnabled(false);
        Button resetButton = (Button)findViewById(R.id.fda_buttonreset);
        resetButton.setOnClickListener(resetClickListener);
        resetButton.setClickable(true);
        resetButton.setEnabled(true);
        Button scrollButton = (Button)findViewById(R.id.fda_buttonscroll);
        scrollButton.setOnClickListener(scrollClickListener);
        scrollButton.setClickable(true);
        scrollButton.setEnabled(true);
        
        // Initial brightness, contrast and zoom labels
        TextView brightnessText = (TextView)findViewById(R.id.fda_textbrightness);
        brightnessText.setText(getString(R.string.fda_brightness) + "0");
        TextView contrastText = (TextView)findViewById(R.id.fda_textcontrast);
        contrastText.setText(getString(R.string.fda_contrast) + "0");
        TextView zoomText = (TextView)findViewById(R.id.fda_textzoom);
        zoomText.setText(getString(R.string.fda_zoom) + "100%");

        // Set up the listeners for the image (zoom, etc.).
        AIMImageView imageView = (AIMImageView)findViewById(R.id.fda_image);
        imageView.setListener(imageListener);
        
        // Assets are extracted to a temporary file before they are loaded
        if (fileName.startsWith("asset/"))
        {
            // Strips the "asset/" prefix, e.g. "asset/a.jpg" becomes "a.jpg", before extracting
            // into tempDir.
            String dstFile = Common.copyAssetToDirectory(FileDetail.this, fileName.substring("asset/".length()), tempDir);
            if (dstFile == null)
            {
                // finish() does not return by itself, so return here and load nothing.
                Intent intent = new Intent();
                Bundle err = new Bundle();
                err.putString("output", "Cannot create temporary file.");
                intent.putExtras(err);
                setResult(RESULT_OK, intent);
                this.finish(); // Back to file list
                return;
            }                
            extractedFile = dstFile;
        }

        // Disabled until ImageLoadHandler decides from the loaded image's page count and bit
        // depth.
        lockPageButtons(true); // Not good until image loaded
        lockScrollButtons(true);
        
        // Load the image on a worker thread; the handler receives it in the message's obj field.
        Messenger msgr = new Messenger(new ImageLoadHandler(FileDetail.this));
        (new ImageLoaderThread(FileDetail.this, msgr, (extractedFile != null) ? extractedFile : fileName)).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.filedetail_menu, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        // Images are released after the view has let go of them, so the view never draws a
        // destroyed image.
        super.onDestroy();
        
        // Detach the image from the view
        AIMImageView imageView = (AIMImageView)findViewById(R.id.fda_image);
        // Detach first; destroying an image still shown by the view could leave it drawing freed
        // memory.
        imageView.setImage(null);
        
        // Release the loaded images
        if (mainImage != null)
        {
            mainImage.destroy();
            mainImage = null;
        }
        if (subImage != null)
        {
            subImage.destroy();
            subImage = null;
        }
        
        // Remove the temporary file extracted from the assets
        if (extractedFile != null)
        {
            File asset = new File(extractedFile);
            // The result of delete is ignored; a leftover file stays in tempDir.
            asset.delete();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.menu_detail_info:
            {
                AIMImage.Info info = null;
                AIMImage theImage = null;
                if (mainImage != null)
                {
                    // imageInfo is assumed set whenever mainImage is set. With sub images the
                    // current page is described rather than the container.
                    if (imageInfo.SubImageQuantity > 0)
                        theImage = subImage;
                    else
                        theImage = mainImage;
                }
                if (theImage != null)
                    info = theImage.query();
                if (info != null)
                {
                    Intent intent = new Intent();
                    // FileInfo is addressed by class name in this package, so renaming that class
                    // breaks this menu item.
                    intent.setClassName(getPackageName(), getPackageName()+".FileInfo");
                    Bundle bundle = new Bundle();
                    int idx;
                    
                    Vector<String> key = new Vector<String>();
                    Vector<String> val = new Vector<String>();
                    // Keeps only the last path segment, e.g. "/sdcard/x/a.tif" gives "a.tif"; with
                    // no "/" idx is -1 and the whole name is kept.
                    idx = fileName.lastIndexOf("/");
                    bundle.putString("name", fileName.substring(idx+1));
                    key.add("Size"); val.add(Integer.toString(info.Size)+" bytes");
                    key.add("Time"); val.add(info.Time);
                    key.add("Width"); val.add(Integer.toString(info.Width));
                    key.add("Height"); val.add(Integer.toString(info.Height));
                    key.add("Bits per pixel"); val.add(Integer.toString(info.BitsPerPixel));
                    key.add("Bits per pixel (used)"); val.add(Integer.toString(info.BitsPerPixelUsed));
                    // The ratio is shown only for single images; quantity 0 is treated as one
                    // image.
                    if (info.ImageQuantity == 0 || info.ImageQuantity == 1)
                    {
                        double ratio = info.calcCompressionRatio();
                        key.add("Compression ratio"); val.add(String.format("%1$.1f:1", ratio));
                    }
                    key.add("Compression"); val.add(info.Compression.toString());
                    key.add("Color space"); val.add(info.ColorSpace.toString());
                    if (info.ImageIndex > 0)
                    {
                        key.add("Image index"); val.add(Integer.toString(info.ImageIndex));
                    }
                    if (info.ImageQuantity > 0)
                    {
                        key.add("Total quantity of images"); val.add(Integer.toString(info.ImageQuantity));
                    }
                    if (info.Compression.equals(ImageCompression.JPEG2000))
                    {
                        key.add("File format (JPEG2000)"); val.add(info.J2KFileFormat.toString());
                        key.add("Bitslice layers (JPEG2000)"); val.add(Integer.toString(info.J2KNumLayers));
                        key.add("Decomposition levels, default tile (JPEG2000)"); val.add(Integer.toString(info.J2KDftDecompositionLevels));
                        key.add("Precinct size, default tile (JPEG2000)"); val.add(Integer.toString(info.J2KDftPrecinctWidth)+" x "+Integer.toString(info.J2KDftPrecinctHeight));
                        key.add("Wavelet transform, default tile (JPEG2000)"); val.add(info.J2KDftWaveletTransform.toString());
                    }
                    if (info.Compression.equals(ImageCompression.TIFF))
                    {
                        key.add("TIFF compression"); val.add(info.TIFFCompression.toString());
                        key.add("TIFF PhotometricInterpretation"); val.add(info.TIFFPhotometricInterpretation.toString());
                    }
                    
                    // Bundle has no string list type, so the vectors are passed as arrays.
                    String keys[] = new String[key.size()];
                    String vals[] = new String[val.size()];
                    keys = key.toArray(keys);
                    vals = val.toArray(vals);
                    bundle.putStringArray("keys", keys);
                    bundle.putStringArray("values", vals);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            }

            case R.id.menu_detail_save:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Save image to file");
                builder.setMessage("Enter file name:");
                // Final so SaveFileListener can read the typed name when OK is pressed.
                final EditText input = new EditText(this);
                builder.setView(input);
                builder.setPositiveButton("Ok", new SaveFileListener(this, input));
                builder.show();
                break;
            }
            
            default:
                  return super.onOptionsItemSelected(item);
        }
        return true;
    }
    
        
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // The Activity-era retention API; the returned state holds this activity's listeners
        // through ImageState(this).
        return state;
    }
}
// End class FileDetail
