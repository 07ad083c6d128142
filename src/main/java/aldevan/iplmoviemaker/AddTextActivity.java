/*
 * Shows a full-screen dialog where the user types text and styles it with a font, a color and an
 * alignment, then turns that text into a cropped bitmap. onCreate sets no layout and only opens
 * the dialog. The tool buttons switch between the keyboard, a font grid and a color grid, with at
 * most one grid visible at a time. On done, the text goes into a TextView from the dialog's layout
 * with the chosen font and color; captureView draws it to a bitmap and cropToContent trims it into
 * the static resultBitmap before the activity finishes with RESULT_OK. Back cancels the dialog and
 * finishes without setting a result.
 */
package aldevan.iplmoviemaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import aldevan.iplmoviemaker.font.FontStyleAdapter;

public class AddTextActivity extends Activity {
ImageView colorButton,keyboardButton,fontStyleButton,doneButton;
    LinearLayout fontListLayout,colorListLayout;
    private Typeface selectedTypeface;
    private EditText textInput;
    /**
     * Starts white, so text entered before any color tap is drawn in white.
     */
    private int selectedColor = Color.WHITE;
    GridView fontGrid;
    /**
     * snapshotBitmap and snapshotCanvas hold the most recent capture made by captureView; each
     * call replaces both.
     */
    public static Bitmap snapshotBitmap;
    /**
     * Asset names for the font grid. The same array feeds FontStyleAdapter, so a tap at position i
     * loads fontFiles[i].
     */
    String[] fontFiles = {"font1.ttf","font2.ttf","font3.ttf","font4.TTF","font5.ttf","font6.TTF","font9.ttf","font11.ttf","font12.ttf","font14.TTF","font16.TTF","font17.ttf","font20.ttf"};
    GridView colorGrid;
    /**
     * Side length in pixels of each color cell; getView in the color adapter applies it as both
     * width and height.
     */
    private static int cellSize = 80;
    InputMethodManager inputMethodManager;
    private ImageView gravityButton;

    /**
     * The result Intent carries no data, so the done button leaves the cropped text image in this
     * static field.
     */
    public static Bitmap resultBitmap;
    public static Canvas snapshotCanvas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is shown outside the dialog, so no content view is set for the activity.
        showTextDialog();
    }

    protected void showTextDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_layout);
        // A transparent window background means only the layout's own drawing shows, not the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the keyboard up as the dialog opens; focus goes to the text box just after.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        final TextView offscreenText = new TextView(this);

        textInput = (EditText) dialog.findViewById(R.id.edittext);
        textInput.requestFocus();

        fontListLayout = (LinearLayout) dialog.findViewById(R.id.lyfontlist);
        fontListLayout.setVisibility(View.GONE);
        fontGrid = (GridView) dialog.findViewById(R.id.gvfontlist);

        fontGrid.setAdapter(new FontStyleAdapter(this, fontFiles));

        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the typeface from assets on every tap and applies it to the text box at
                // once, so the preview matches what done will draw.
                selectedTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);


                textInput.setTypeface(selectedTypeface);
                offscreenText.setTypeface(selectedTypeface);
            }
        });


        colorListLayout = (LinearLayout) dialog.findViewById(R.id.lycolorlist);
        colorListLayout.setVisibility(View.GONE);
        colorGrid = (GridView) dialog.findViewById(R.id.gvcolorlist);

        // Each item is a packed ARGB int, and the list order is the order of the grid cells.
        final ArrayList<Integer> list = buildColorList();
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getApplicationContext(),
                android.R.layout.simple_list_item_1, list) {
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView,
                        parent);
                v.setBackgroundColor(list.get(position));
                // The stock list item would print the Integer's value; clearing the text leaves
                // only the colored background as the swatch.
                v.setText("");

                // GridView.LayoutParams is set first so that the cast below finds
                // AbsListView.LayoutParams; its size is then fixed to cellSize, giving 80 by 80
                // pixel cells.
                v.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) v
                        .getLayoutParams();
                layoutParams.width = cellSize;
                layoutParams.height = cellSize;
                v.setLayoutParams(layoutParams);
                v.requestLayout();
                return v;

            }
        };
        colorGrid.setAdapter(adapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The item is the Integer color from buildColorList, unboxed to an int.
                selectedColor = (Integer)parent.getItemAtPosition(position);

                textInput.setTextColor(selectedColor);
                offscreenText.setTextColor(selectedColor);
            }
        });
        // The keyboard, font and color buttons each show one input and hide the other two. This
        // keeps the keyboard and the two grids from sharing the space below the text.
        keyboardButton = (ImageView) dialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
                fontListLayout.setVisibility(View.GONE);
                colorListLayout.setVisibility(View.GONE);
            }
        });

        fontStyleButton = (ImageView) dialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontListLayout.setVisibility(View.VISIBLE);
                colorListLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
        });

        colorButton = (ImageView) dialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                colorListLayout.setVisibility(View.VISIBLE);
                fontListLayout.setVisibility(View.GONE);
            }
        });

        gravityButton = (ImageView) dialog.findViewById(R.id.iv_gravity);

        gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // gravityState cycles 0, 1, 2 and back to 0, giving right, then left, then center.
                // After each tap the icon shows the alignment just applied; from the starting
                // state 0, the first tap aligns right.
                if (gravityState == 0) {
                    gravityState = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignright));

                    textInput.setGravity(Gravity.RIGHT);
                    offscreenText.setGravity(Gravity.RIGHT);

                } else if (gravityState == 1) {


                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignleft));
                    textInput.setGravity(Gravity.LEFT);
                    offscreenText.setGravity(Gravity.LEFT);
                    gravityState = 2;

                } else if (gravityState == 2) {
                    gravityState = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.aligncenter));
                    textInput.setGravity(Gravity.CENTER);
                    offscreenText.setGravity(Gravity.CENTER);

                }

            }
        });


        doneButton = (ImageView) dialog.findViewById(R.id.iv_done);


        final TextView txtEnteredText = (TextView) dialog.findViewById(R.id.txtEnteredText);


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard through the done button's own window token, before the text
                // is checked.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);


                String inputText = textInput.getText().toString();
                // Empty or blank input keeps the dialog open with a toast (blank text draws no
                // pixel to crop). Only visible text produces a bitmap and a result.
                if (!inputText.trim().isEmpty()) {
                    txtEnteredText.setText(inputText);
                    txtEnteredText.setTypeface(selectedTypeface);
                    txtEnteredText.setTextColor(selectedColor);
                    txtEnteredText.setGravity(Gravity.CENTER);
                    // Laid out again at the screen's width and the whole text's height, so a long
                    // text is not clipped and a view not laid out yet still has a size.
                    txtEnteredText.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    txtEnteredText.layout(0, 0, txtEnteredText.getMeasuredWidth(), txtEnteredText.getMeasuredHeight());
                    ImageView textImage = new ImageView(AddTextActivity.this);

                    // Drawn directly, not through a drawing cache, which a view taller than the
                    // screen doesn't get.
                    textImage.setImageBitmap(captureView(txtEnteredText));
                    // The bitmap is wrapped in an unattached ImageView. That view has no
                    // measured height, so captureView measures it and draws it at the origin.
                    resultBitmap = captureView(textImage);

                    // Trims the transparent margin around the glyphs, so the bitmap is only as
                    // large as the drawn text.
                    resultBitmap = cropToContent(resultBitmap);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                    // Because no Intent goes with RESULT_OK, the caller reads the image from
                    // resultBitmap.
                    setResult(RESULT_OK);
                    dialog.dismiss();
                    finish();


                } else {
                    Toast.makeText(AddTextActivity.this, "Enter text..", Toast.LENGTH_SHORT).show();
                }
            }
        });


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                boolean handled = false;
                // Acts on the release of back, and only when the system has not canceled the key
                // event, so one press closes the screen once. Finishing without setResult leaves
                // the default RESULT_CANCELED.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()) {
                    dialog.cancel();
                    finish();
                    handled = true;
                }
                return handled;
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width and height
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Alignment step of the gravity button: at 0 the next tap aligns right, at 1 it aligns left,
     * and at 2 it aligns center.
     */
    private int gravityState = 0;

    /**
     * Builds the palette in four runs. First come 19 full hues (0 to 360 in steps of 20), then
     * three paler tints per hue (57), then two darker shades per hue (38), giving 114 colors
     * before the grays. The grays step brightness by 0.1 upward from black.
     */
    public static ArrayList buildColorList() {
        ArrayList list = new ArrayList();

        for (int h = 0; h <= 360; h += 20) {
            float hue = h;
            int color = hsvToColor(hue, 1, 1);
            list.add(color);
        }

        // bright, pale colors
        for (int h = 0; h <= 360; h += 20) {
            float hue = h;
            int color1 = hsvToColor(hue, 0.25f, 1);
            int color2 = hsvToColor(hue, 0.5f, 1);
            int color3 = hsvToColor(hue, 0.75f, 1);

            list.add(color1);
            list.add(color2);
            list.add(color3);
        }

        // dark colors
        for (int h = 0; h <= 360; h += 20) {
            float hue = h;
            int color1 = hsvToColor(hue, 1, 0.5f);
            int color2 = hsvToColor(hue, 1, 0.75f);
            list.add(color1);
            list.add(color2);
        }

        // shades of gray
        for (float value = 0.0f; value <= 1.0f; value += 0.1f) {
            int color = hsvToColor(0, 0, value);
            list.add(color);
        }

        return list;
    }

    /**
     * Alpha is fixed at 255, so every palette color is opaque.
     */
    public static int hsvToColor(float h, float s, float v) {
        return Color.HSVToColor(255, new float[]{h, s, v});
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap and returns it, also keeping it in snapshotBitmap
     * with its canvas in snapshotCanvas.
     */
    public static Bitmap captureView(View view) {
        // A view with no measured height is measured here, laid out at the origin and drawn into a
        // bitmap of its measured size.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            snapshotBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            snapshotCanvas = new Canvas(snapshotBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(snapshotCanvas);
            return snapshotBitmap;
        }

        // Otherwise the bitmap matches the view's current width and height, and the view is laid
        // out again at the bounds it already has.
        snapshotBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        snapshotCanvas = new Canvas(snapshotBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(snapshotCanvas);

        return snapshotBitmap;
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if there are none
    Bitmap cropToContent(Bitmap bmp) {
        // The minimums start past the last pixel and the maximums at -1, so the first visible
        // pixel sets all four bounds.
        int smallX = bmp.getWidth();
        int smallY = bmp.getHeight();
        int largeX = -1, largeY = -1;
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                int color = bmp.getPixel(x, y);
                // Alpha is the top byte of the ARGB int. Any value above zero counts as content,
                // so faint antialiased edges are kept.
                int alpha = (color >> 24) & 0x000000ff;
                if (alpha > 0) {
                    smallX = (x < smallX) ? x : smallX;
                    if (x > largeX) {
                        largeX = x;
                    }
                    smallY = (y < smallY) ? y : smallY;
                    if (y > largeY) {
                        largeY = y;
                    }
                }
            }
        }

        // The bounds keep their starting values only when no pixel had any alpha, which is the
        // null case.
        if (largeX < smallX || largeY < smallY) {
            return null;
        }
        // Both ends are inclusive, hence the +1. Visible pixels at (2,3) and (5,7) give a 4 by 5
        // bitmap taken from (2,3).
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }
}
