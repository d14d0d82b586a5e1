/*
 * Shows the activity_sign layout and looks up its ID text field, which nothing else here uses yet.
 */
package kr.evdanex.cyk.bob2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

public class SignActivity extends AppCompatActivity {

    private EditText edtID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        edtID = (EditText)findViewById(R.id.edtID);
    }
}
