package lorvitix.images.editpack;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import pvs.calendervideomaker.R;

/**
 * Edits the text of a text sticker. PhotoEditorActivity reads the result from the static fields:
 * resultText (the text) and resultWidestLine (its widest line, which the sticker sizes itself by).
 */
public class TEditTextActivity extends Activity {

	public static String resultText = "";
	public static String resultWidestLine = "";

	EditText editText;

	View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			resultText = editText.getText().toString();
			// Starting from empty means a line that was widest in an earlier edit is not carried
			// over. Empty text leaves it empty.
			resultWidestLine = "";
			for (String line : resultText.split("\n")) {
				// Strict comparison, so when two lines are equally wide the earlier one wins.
				// Width is measured with the edit field's own paint.
				if (editText.getPaint().measureText(line) > editText.getPaint().measureText(resultWidestLine))
					resultWidestLine = line;
			}
			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_edit);

		editText = (EditText) findViewById(R.id.et_text);
		editText.setText(getIntent().getStringExtra("stringtext"));
		editText.setSelection(editText.getText().length());

		Button okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(okClickListener);
	}
}
