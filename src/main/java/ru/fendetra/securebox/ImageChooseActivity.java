/*
 * Lets the user pick one icon from a grid and hands that choice back to whichever activity started
 * this one.
 */
package ru.fendetra.securebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import ru.fendetra.securebox.adapter.IconGridAdapter;

/**
 * A grid of IconGridAdapter's icons. A tap returns RESULT_OK with the icon's position, the key in
 * IconGridAdapter.iconResIds, under EXTRA_IMAGE_POSITION.
 */
public class ImageChooseActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_POSITION = "image_position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up only after super.onCreate, so the BaseActivity setup has already run; the id
        // must exist in the layout named by getLayoutId.
        GridView grid = (GridView) findViewById(R.id.iconGrid);
        grid.setAdapter(new IconGridAdapter(this));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra(EXTRA_IMAGE_POSITION, position);
                setResult(RESULT_OK, result);
                // Finishing right after setResult delivers this result to the caller; leaving with
                // back instead, without a tap, gives the default canceled result.
                finish();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_choose_image);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_choose_layout;
    }
}
