/*
 * Lets the user type preview text, pick a font from the fonts under assets font/english and pick a
 * text color, showing every choice on one sample view before sending it back to the caller.
 * onCreate styles the window, then initViews binds the views and mirrors typed text into the
 * sample, and loadFonts fills the grid. Tapping a grid cell sets the sample's typeface and stores
 * that font's asset path in the sample's tag. That tag is the state shared with both exits: the
 * done button returns text, color and font path, while back or close returns only the font path.
 */
package com.garlarel.mustacheeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.flask.colorpicker.ColorPickerView;
import com.garlarel.mustacheeditor.selection.FontAdapter;
import com.garlarel.mustacheeditor.selection.AppState;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

/**
 * Dialog-styled screen for choosing preview text, font and color. It always returns
 * RESULT_OK.
 */
public class FontDialogActivity extends AppCompatActivity implements View.OnClickListener
{
    EditText       textEdit;
    GridView       styleGrid;
    TextView       headerText;
    /**
     * Preview view whose text, color and tag (the chosen font's asset path) are read back when the
     * screen closes.
     */
    TextView       sampleText;
    FontAdapter fontAdapter;

   
    ImageView      closeButton;
    ImageView      doneButton;
    ImageView      colorButton;

    /**
     * Must run after setContentView, because every lookup here resolves against the inflated
     * layout.
     */
    private void initViews()
    {
        textEdit = findViewById(R.id.txtedit);
        closeButton = findViewById(R.id.close);
        doneButton = findViewById(R.id.open_img_done);

        colorButton = findViewById(R.id.btncolor);
        sampleText  = findViewById(R.id.open_txtsample);

        headerText = findViewById(R.id.textheader);
        // The font file is loaded from the root of the assets folder, not from the font/english
        // directory used by the grid.
        headerText.setTypeface(Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf"));

        closeButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        styleGrid = findViewById(R.id.open_stylegrid);

        // Only afterTextChanged does work: each edit is copied into the sample, and appending ""
        // turns the Editable into a plain String snapshot.
        textEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { sampleText.setText(s + ""); }
        });

    }



    private void onFontItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        TextView txtPreview = view.findViewById(R.id.img_previewtxt);
        // The preview's tag holds the font's asset path
        sampleText.setTypeface(Typeface.createFromAsset(getAssets(), txtPreview.getTag().toString()));
        // Storing the path on the sample view lets the exit handlers read the chosen font without
        // a separate field.
        sampleText.setTag(txtPreview.getTag().toString() + "");
    }


    /**
     * Only the chosen color is applied; done later reads it back through getCurrentTextColor.
     */
    private void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors)
    {
        sampleText.setTextColor(selectedColor);
    }

    private void loadFonts()
    {
        try
        {
            // list returns bare file names, so the directory prefix is passed to the adapter
            // separately.
            String listOfEnglishFonts[] = getAssets().list("font/english");
            fontAdapter = new FontAdapter(FontDialogActivity.this, R.layout.font_text, listOfEnglishFonts, "font/english/");
			styleGrid.setAdapter(fontAdapter);
            fontAdapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            // If listing fails, the stack trace is printed and the grid stays without an adapter.
            e.printStackTrace();
        }

        // Registered outside the try, so the click listener is set even when the font listing
        // failed.
        styleGrid.setOnItemClickListener((parent, view, position, id) ->
		{
			onFontItemSelected(parent, view, position, id);
		});

    }

    /**
     * Opens a flower-wheel picker starting at white with density 12; the preview changes only
     * through the "ok" button, and live selection or "cancel" leave it as it was.
     */
    private void showColorPicker()
    {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(FontDialogActivity.this, R.style.MyDialogTheme);
        builder.setTitle("Choose color");
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setOnColorSelectedListener(selectedColor ->

				{

				});
        builder.setPositiveButton("ok", (dialog, selectedColor, allColors) ->
				{
					onColorSelected(dialog, selectedColor, allColors);


				});
        builder.setNegativeButton("cancel", (dialog, which) ->

				{

				});
        builder.build().show();
    }

    @Override
    public void onBackPressed()
    {
        Intent returnIntent = new Intent();

        // An empty tag means no font path is stored, so the placeholder "add Text" is returned;
        // otherwise the stored asset path is sent back.
        if (sampleText.getTag().toString().equalsIgnoreCase(""))
        {
            returnIntent.putExtra(AppState.txtFontKey, "add Text");
        }
        else
        {
            returnIntent.putExtra(AppState.txtFontKey, sampleText.getTag().toString());
        }

        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
        finish();

    }

    /**
     * Dispatches on view id; close routes through onBackPressed so it produces the same result as
     * the system back button.
     */
    @Override
    public void onClick(View v)
    {

        if (R.id.close == v.getId())
        {
            onBackPressed();
        }
        else if (R.id.btncolor == v.getId())
        {
            showColorPicker();

        }
        else if (R.id.open_img_done == v.getId())
        {
            Intent returnIntent = new Intent();
            // Trimmed, so a sample of "  hi " comes back as "hi".
            returnIntent.putExtra(AppState.nameKey, sampleText.getText().toString().trim());
            returnIntent.putExtra(AppState.txtColorKey, sampleText.getCurrentTextColor());

            // Unlike the back path, an empty tag here returns an empty font string rather than the
            // placeholder.
            if (sampleText.getTag().toString().equalsIgnoreCase(""))
            {
                returnIntent.putExtra(AppState.txtFontKey, "");
            }
            else
            {
                returnIntent.putExtra(AppState.txtFontKey, sampleText.getTag().toString());
            }

            setResult(RESULT_OK, returnIntent);
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fontdialog_demo);
        // Status and navigation bar colors can only be set on API 21 and above, so older devices
        // keep their defaults.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
            window.setNavigationBarColor(getResources().getColor(R.color.btncolor));

        }

        // A transparent window background lets the layout appear as a dialog over the previous
        // screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
        // Runs after initViews because it needs the grid bound there.
        loadFonts();
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behavior of their own.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
}
