/*
 * Shows a dialog where the user types a file name and picks one of four types: music, alarm,
 * notification or ringtone. The choice goes back to the caller through the android.os.Message it
 * supplies. The constructor builds the type list, wires the spinner and both buttons, and stores
 * the message last. The save listener fills that message and sends it to its target only when the
 * name passes a letters-and-digits check. updateFileName keeps the name field and the remembered
 * type index in step as the spinner selection changes.
 */
package aldevan.iplmoviemaker.RingtoneCutter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import aldevan.iplmoviemaker.R;

public class FileSaveDialog extends Dialog {
    /**
     * It is static, so the last saved name outlives the dialog instance. It holds the Editable
     * taken from the input field, not a String.
     */
    public static Object lastName;
    private ArrayList<String> types;
    private android.os.Message message;
    private EditText nameInput;
    private String defaultName;
    private Spinner typeSpinner;
    /**
     * Index of the type the name field was last matched against; updateFileName compares the field
     * with defaultName plus types.get(selectedType).
     */
    private int selectedType;
    // OnClickListener for the save button
    private View.OnClickListener saveListener = new View.OnClickListener() {
        public void onClick(View view) {
            String fileName = nameInput.getText().toString();
            // obj is set before validation, so a rejected name still sits on the message; the
            // message is only sent when the check passes.
            message.obj = nameInput.getText();
            // Only ASCII letters and digits pass, and at least one is needed. For example,
            // "MySong1" is accepted, while "My Song" or "tone_1" shows the toast.
            if (fileName.matches("[a-zA-Z0-9]+") && fileName.length() > 0) {

                // arg1 carries the spinner index 0 to 3, in the order the types list was filled:
                // music, alarm, notification, ringtone.
                message.arg1 = typeSpinner.getSelectedItemPosition();
                message.sendToTarget();
                lastName = message.obj;
                dismiss();
            } else {
                Toast.makeText(getContext(), "Enter name without space and special characters..", Toast.LENGTH_SHORT).show();
            }
        }
    };
    // OnClickListener for the cancel button
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        public void onClick(View view) {
            dismiss();
        }
    };

    // The dialog constructor
    public FileSaveDialog(final Context context, Resources resources, String name, Message msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_save);

        // Set the dialog properties
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Window window = getWindow();
        params.dimAmount = 0.8f;
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        types = new ArrayList<String>();
        types.add(resources.getString(R.string.type_music));
        types.add(resources.getString(R.string.type_alarm));
        types.add(resources.getString(R.string.type_notification));
        types.add(resources.getString(R.string.type_ringtone));
        nameInput = (EditText) findViewById(R.id.filename);
        defaultName = name;

        // Choose adapter for spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner = (Spinner) findViewById(R.id.ringtone_type);
        typeSpinner.setAdapter(adapter);
        // Index 3 is the ringtone entry, the fourth one added above, so the dialog opens on that
        // type.
        typeSpinner.setSelection(3);
        selectedType = 3;
        // Clears the field and records the spinner's current position as selectedType before the
        // selection listener is attached.
        updateFileName(false);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                updateFileName(true);
            }
        });
        //Buttons start here
        ((Button) findViewById(R.id.save)).setOnClickListener(saveListener);
        ((Button) findViewById(R.id.cancel)).setOnClickListener(cancelListener);
        // The save listener writes into and sends this message, so the Handler the caller attached
        // to it is the one that receives the result.
        message = msg;
    }

    /**
     * With typeChanged, the field is left alone unless it still equals defaultName + " " + old
     * type, e.g. "Song Ringtone"; otherwise it is cleared and the new type recorded.
     */
    private void updateFileName(boolean typeChanged) {
        if (typeChanged) {
            Editable editable = nameInput.getText();
            String oldName = defaultName + " " + types.get(selectedType);
            if (!oldName.contentEquals(editable)) {
                return;
            }
        }
        nameInput.setText("");
        // Records the new type so the next type change compares against its label. The early
        // return above skips this line and leaves the earlier index in place.
        selectedType = typeSpinner.getSelectedItemPosition();
    }

}
