/*
 * Opens a separate photo-editor app for the tapped image if that app is installed, or offers to
 * open its store page if it is not. Installation is tested by asking the PackageManager for the
 * package's info, which throws NameNotFoundException when the package is absent. If the app is
 * installed, the loading overlay is shown and the editor activity is started for a result with
 * request code 100. The image path and the row position go along as extras, so the result can be
 * tied back to the same photo.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.valrerex.music.photovideo.videomaker.R;

public class EditPhotoClickListener implements View.OnClickListener {

    public final SelectedImagesAdapter adapter;
    public final int position;

    public EditPhotoClickListener(SelectedImagesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String packageName = "com.photovideoteam.photoeditor";

        PackageManager pm = adapter.activity.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        if (installed) {
            adapter.activity.findViewById(R.id.linearLoading).setVisibility(View.VISIBLE);

            Intent intent = new Intent();
            intent.setClassName(packageName, "com.valrerex.photoeditor.activities.EditImageActivity");
            // getItem returns a new empty ImageData when the position is past the end of the list,
            // so a stale position sends that placeholder's imagePath.
            intent.putExtra("key_photo", adapter.getItem(position).imagePath);
            intent.putExtra("position", position);
            adapter.activity.startActivityForResult(intent, 100);
        } else {
            new AlertDialog.Builder(adapter.activity)
                    .setMessage(R.string.install_photoeditor_title)
                    .setPositiveButton(R.string.install_photoeditor_cta, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If no app on the device can view the store address,
                            // ActivityNotFoundException is caught and ignored, and the dialog
                            // simply closes.
                            try {
                                adapter.activity.startActivity(
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            } catch (ActivityNotFoundException anfe) {
                            }
                        }
                    })
                    .create()
                    .show();
        }
    }
}
