// Stand-in for the photo picker library's screen: lists the device's MediaStore images (file paths)
// with check boxes, lets the user tick up to SelectionSpec.current.maxSelectable of them, and returns
// RESULT_OK with the ticked paths, in the order ticked, as "extra_result_selection_path".
package c.h.a;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class PickerActivity extends Activity {
    public SelectionSpec spec = SelectionSpec.current;
    public final ArrayList<String> paths = new ArrayList<>();
    public final ArrayList<String> ticked = new ArrayList<>();
    public ListView list;
    public Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadImages();
        final int thumbSize = (int) (72 * getResources().getDisplayMetrics().density * spec.thumbnailScale);

        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                row.setText(new File(paths.get(position)).getName());
                Bitmap thumb = spec.q.loadThumbnail(paths.get(position), thumbSize);
                BitmapDrawable drawable = thumb == null ? null : new BitmapDrawable(getResources(), thumb);
                if (drawable != null) {
                    drawable.setBounds(0, 0, thumbSize, thumbSize);
                }
                row.setCompoundDrawablesRelative(drawable, null, null, null);
                row.setCompoundDrawablePadding(thumbSize / 8);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (!list.isItemChecked(position)) {
                    ticked.remove(path);
                } else if (ticked.size() >= spec.maxSelectable) {
                    list.setItemChecked(position, false);
                    Toast.makeText(PickerActivity.this, "You can pick up to " + spec.maxSelectable, Toast.LENGTH_SHORT).show();
                } else {
                    ticked.add(path);
                }
                updateDone();
            }
        });

        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ticked file paths are returned; the picker library's own screen also
                // puts the picked content Uris in the result under "extra_result_selection", which
                // this stub leaves out.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection_path", ticked));
                finish();
            }
        });
        updateDone();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** Paths of the images whose MIME type is in the spec, newest first. */
    public void loadImages() {
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        String[] args = new String[spec.mimeTypes.size()];
        int i = 0;
        for (b_2 type : spec.mimeTypes) {
            selection.append(i == 0 ? "?" : ",?");
            args[i++] = type.mimeType;
        }
        selection.append(")");
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, selection.toString(), args,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    /** Done needs at least one tick and shows the count against the limit. */
    public void updateDone() {
        done.setText("Done (" + ticked.size() + "/" + spec.maxSelectable + ")");
        done.setEnabled(!ticked.isEmpty());
    }
}
