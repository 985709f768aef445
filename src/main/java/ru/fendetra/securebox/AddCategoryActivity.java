/*
 * Collects a category's name, description and picture, then saves it through the user data
 * provider, either adding a new category or updating the one passed in. onCreate fills the form,
 * and clicking the picture opens ImageChooseActivity; onActivityResult writes the returned
 * position back into the image view. The save handler validates the name and builds a fresh
 * CategoryItem owned by the logged-in user. On success it moves on to CategoryActivity; on a
 * KeyGenerationException the form stays open with an "already exists" message.
 */
package ru.fendetra.securebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import ru.fendetra.securebox.adapter.IconGridAdapter;
import ru.fendetra.securebox.adapter.item.CategoryItem;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.error.KeyGenerationException;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

/**
 * Form for creating a category, or editing one when a CategoryItem arrives under "selected_item".
 * The image view's tag holds the chosen picture's position in IconGridAdapter.iconResIds, and that
 * position is what gets saved.
 */
public class AddCategoryActivity extends BaseActivity {

    EditText nameField;
    EditText descriptionField;
    ImageView categoryImage;
    CategoryItem selectedCategory;
    /**
     * The name as it was on load, passed to updateCategory alongside the new values because the
     * name field may have been edited.
     */
    String originalName;
    String ownerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here and stamped as owner on every category this form saves.
        ownerId = ProviderHolder.getInstance().getProviderFactory().getSessionProvider().getLoggedInUser(this);

        final Button saveButton = (Button) findViewById(R.id.add_category );

        nameField = (EditText) findViewById(R.id.categoryName);
        descriptionField = (EditText) findViewById(R.id.categoryDescription);
        categoryImage = (ImageView) findViewById(R.id.categoryImage);

        // Gives the save handler an Integer tag to cast even when no item is passed and the user
        // never picks a picture.
        categoryImage.setTag(3);// default

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra leaves selectedCategory null, which selects create mode in the save
            // handler.
            selectedCategory = (CategoryItem) bundle.getSerializable("selected_item");
            if (selectedCategory != null) {
                originalName = selectedCategory.getName();
                saveButton.setText(R.string.change_category);
                nameField.setText(selectedCategory.getName());
                descriptionField.setText(selectedCategory.getDescx());
                // The image and the tag are both set so that the picture shown and the position
                // saved stay in step.
                categoryImage.setImageResource(selectedCategory.getImageResId());
                categoryImage.setTag(selectedCategory.getImagePositionId());
            }
        }

        categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCategoryActivity.this, ImageChooseActivity.class);
                // Request code 1 is the only code that onActivityResult handles.
                startActivityForResult(intent, 1);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateName()) {
                    // A new item is built from the form fields rather than by changing
                    // selectedCategory, so it carries only the name, owner, position and
                    // description set below.
                    CategoryItem category = new CategoryItem();
                    category.setName(nameField.getText().toString());
                    category.setOwner(ownerId);
                    category.setImagePositionId((Integer) categoryImage.getTag());
                    // An empty string is stored when the field returns no text.
                    String descx = "";
                    if (descriptionField.getText() != null) {
                        descx = descriptionField.getText().toString();
                    }
                    category.setDescx(descx);
                    try {
                        if (selectedCategory == null) {
                            ProviderHolder.getInstance().getProviderFactory().getUserDataProvider()
                                    .addCategory(AddCategoryActivity.this, category);
                        } else {
                            ProviderHolder.getInstance().getProviderFactory().getUserDataProvider()
                                    .updateCategory(AddCategoryActivity.this, category, originalName);
                        }
                        // Finishing after starting CategoryActivity takes the form off the back
                        // stack once the save has succeeded.
                        Intent intent = new Intent(AddCategoryActivity.this, CategoryActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (KeyGenerationException e) {
                        DialogHelper dialog = new DialogHelper(AddCategoryActivity.this);
                        dialog.showMessage(getString(R.string.category_already_exist));

                    }
                }
            }
        });

    }

    /**
     * Rejects a null or zero-length name; a name made only of spaces passes.
     */
    final boolean validateName() {
        if (nameField.getText() == null || nameField.getText().toString().isEmpty()) {
            DialogHelper dialog = new DialogHelper(this);
            dialog.showMessage(this.getString(R.string.category_name_required));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the current picture and tag unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                        if (data.getExtras() != null) {
                            int position = data.getExtras().getInt(ImageChooseActivity.EXTRA_IMAGE_POSITION);
                            // The position indexes IconGridAdapter.iconResIds directly. Setting the tag too
                            // keeps the saved position matched to the picture shown.
                            categoryImage.setImageResource(IconGridAdapter.iconResIds.get(position));
                            categoryImage.setTag(position);
                        }
                    break;
            }
        }
    }

    @Override
    protected String getTitleText() {
        return this.getString(R.string.title_add_category);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_category_layout;
    }

}
