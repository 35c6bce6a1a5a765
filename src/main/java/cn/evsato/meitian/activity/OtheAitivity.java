package cn.evsato.meitian.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.evsato.meitian.R;

/**
 * Shows the privacy policy or, with the extra isUser true, the user agreement, under the title
 * passed in the extra title.
 */
public class OtheAitivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otheaitivity_main);
        ((TextView) findViewById(R.id.otheaitivity_main_title)).setText(getIntent().getStringExtra("title"));
        boolean isUser = getIntent().getBooleanExtra("isUser", false);
        ((TextView) findViewById(R.id.otheaitivity_main_content)).setText(isUser ? R.string.user_agreement : R.string.privacy_policy);
        findViewById(R.id.otheaitivity_main_houtui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
