/*
 * Builds the About screen by filling three text views in the about layout. The first gets a
 * version line plus contact text with its web and mail strings made tappable; the second gets
 * usage instructions that name the external and internal file directories when they can be read;
 * the third gets the image library's version info. Everything happens in onCreate, after the
 * content view is set.
 */
package com.wellaza.viewer;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.wellaza.aimtools.AIMLib;

public class About extends Activity 
{
    @Override 
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	// The layout must be set before findViewById, or the lookups below find no views.
	setContentView(R.layout.about);

	TextView tv = (TextView)findViewById(R.id.aa_about_text);
	String versionName;
	try
	{
	    // The version name is read from the package manager entry for this app's own package;
	    // flags of 0 request no extra details.
	    versionName =
		getApplicationContext().getPackageManager()
		.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
	}
	catch (PackageManager.NameNotFoundException e)
	{
	    // Fallback text, so the version line still shows when the package lookup fails.
	    versionName = "<unknown>";
	}
	Spannable aboutText = new SpannableString(
"\nCopyright (C) 2011-2012 Example Vendor Inc.\nExample Vendor\n\nhttp://www.vendor.example\n\nExample Vendor\n"+
"100 Sample Street\nSampletown, ST 00000\n(555) 010-0100\nsales@vendor.example\n");
	// Each span's range is found with indexOf, so the searched string must appear in aboutText
	// exactly as written; otherwise the start would be -1.
	aboutText.setSpan(new URLSpan("http://www.vendor.example"),
	  aboutText.toString().indexOf("http://www.vendor.example"),
	  aboutText.toString().indexOf("http://www.vendor.example") +
	  "http://www.vendor.example".length(),
	  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	aboutText.setSpan(new URLSpan("mailto:sales@vendor.example"),
	  aboutText.toString().indexOf("sales@vendor.example"),
	  aboutText.toString().indexOf("sales@vendor.example") +
	  "sales@vendor.example".length(),
	  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	// Concatenate as CharSequence so the link spans are kept
	tv.setText(TextUtils.concat("Version " + versionName +
	  "\n", aboutText));
	// Without LinkMovementMethod the URLSpans are drawn but do not respond to taps.
	tv.setMovementMethod(LinkMovementMethod.getInstance());

	tv = (TextView)findViewById(R.id.aa_instruction_text);
	String iText =
"The full-size image display is zoomed with normal two-finger pinch gestures "+
"and panned with simple one-finger movements.  A toggle button at the top of "+
"the screen can change the input handling, so that brightness and contrast "+
"instead are adjusted with one-finger swipes horizontally and vertically.  "+
"(Bi-level images do not respond to this, of course.)  A double-tap will reset "+
"the zoom \"all the way out\" so the entire image fits within the screen area.\n"+
"\n"+
"Buttons appear in the toolbar across the top of the screen to flip between "+
"pages in multi-image file formats (like TIFFs).  Another button resets the "+
"brightness and contrast to default levels.\n"+
"\n"+
"Images included as assets in the project or in the application's internal "+
"files directory or external files directory will appear in the file list.  ";
	// A directory sentence is added only when Common returns a readable path; otherwise it is left
	// out.
	String s = Common.getExternalDirectory(this);
	if (s != null)
	    iText +=
"The external directory is \"" + s + "\".  ";
	s = Common.getInternalDirectory(this);
	if (s != null)
	    iText +=
"The internal directory is \"" + s + "\".  ";
	tv.setText(iText + "\n");
	
	tv = (TextView)findViewById(R.id.aa_version_text);
	tv.setText(AIMLib.getVersionInfo());
    }
}
