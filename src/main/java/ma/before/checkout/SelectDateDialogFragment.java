package ma.before.checkout;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class SelectDateDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Set by SetText. A dialog recreated after a rotation finds the field again by its id.
     */
    public EditText editText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Write the chosen date into the target field, when its screen is still shown
        if (editText == null) editText = (EditText) getActivity().findViewById(getArguments().getInt("field"));
        if (editText != null) editText.setText(day + "/" + (month + 1) + "/" + year);
    }

    public void SetText(EditText value) {
        editText = value;
        Bundle args = new Bundle();
        args.putInt("field", value.getId());
        setArguments(args);
    }

}
