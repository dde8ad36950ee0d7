// Stand-in for the yongchun library's ImageSelectorActivity (not served): picks images from the device's media store.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the images of the media store, newest first, and returns the chosen file paths to the
 * caller's onActivityResult (request code {@link #REQUEST_IMAGE}) as an ArrayList of String in
 * extra {@link #REQUEST_OUTPUT}. In single mode a tap returns at once; in multiple mode up to the
 * maximum may be checked and the Done button returns them.
 */
public class ImageSelectorActivity extends Activity {
    public static final int REQUEST_IMAGE = 66;
    public static final String REQUEST_OUTPUT = "outputList";
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    public static final String EXTRA_SELECT_MODE = "SelectMode";
    public static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    public static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    public static final String EXTRA_ENABLE_CROP = "EnableCrop";

    private final ArrayList<String> images = new ArrayList<String>();
    private ListView listView;
    private int maxSelectNum;
    private int selectMode;

    public static void start(Activity activity, int maxSelectNum, int mode, boolean isShow, boolean enablePreview,
                             boolean enableCrop) {
        activity.startActivityForResult(makeIntent(activity, maxSelectNum, mode, isShow, enablePreview, enableCrop),
                REQUEST_IMAGE);
    }

    public static void start(Fragment fragment, int maxSelectNum, int mode, boolean isShow, boolean enablePreview,
                             boolean enableCrop) {
        fragment.startActivityForResult(makeIntent(fragment.getActivity(), maxSelectNum, mode, isShow, enablePreview,
                enableCrop), REQUEST_IMAGE);
    }

    private static Intent makeIntent(Activity activity, int maxSelectNum, int mode, boolean isShow,
                                     boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        intent.putExtra(EXTRA_SHOW_CAMERA, isShow);
        intent.putExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
        intent.putExtra(EXTRA_ENABLE_CROP, enableCrop);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub reads only the maximum count and the mode. The camera, preview and crop extras
        // set in makeIntent are never read here, unlike the library, which shows a camera entry, a
        // preview screen and a crop step when they are set.
        maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        selectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE);
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setVisibility(selectMode == MODE_SINGLE ? View.GONE : View.VISIBLE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<String>();
                for (int i = 0; i < images.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        picked.add(images.get(i));
                    }
                }
                finishWith(picked);
            }
        });
        root.addView(done);

        listView = new ListView(this);
        ArrayList<String> names = new ArrayList<String>();
        for (String path : images) {
            names.add(new File(path).getName());
        }
        boolean single = selectMode == MODE_SINGLE;
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        // The stub lists bare file names in a ListView, unlike the library, which shows a grid of
        // image thumbnails.
        listView.setAdapter(new ArrayAdapter<String>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectMode == MODE_SINGLE) {
                    ArrayList<String> picked = new ArrayList<String>();
                    picked.add(images.get(position));
                    finishWith(picked);
                } else if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxSelectNum) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(ImageSelectorActivity.this, "Max " + maxSelectNum, Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    public ArrayList<String> getImages() {
        return images;
    }

    private void loadImages() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    images.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no readable media store: the list stays empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void finishWith(ArrayList<String> picked) {
        Intent data = new Intent();
        data.putExtra(REQUEST_OUTPUT, picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
