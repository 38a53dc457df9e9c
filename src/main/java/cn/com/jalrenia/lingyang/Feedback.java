/*
 * Shows a feedback form. Tapping the send button stores the typed text in the "content" field of a
 * new Parse object of class "Feedback" and saves it in the background. On success the callback
 * shows a thank-you toast and closes the screen. On failure it shows a retry toast and leaves the
 * screen and its text in place, so the user can send again.
 */
package cn.com.jalrenia.lingyang;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

/**
 * 意见反馈：文字保存为Parse的Feedback对象（content），成功后关闭。
 */
public class Feedback extends Activity {

    /**
     * Set in onCreate so that the background save callback can use this activity as its toast
     * context.
     */
    static Context self;
    EditText feedback_txt;
    Button feedback_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        self = this;

        feedback_txt = (EditText) findViewById(R.id.feedback_txt);
        feedback_send = (Button) findViewById(R.id.feedback_send);
        feedback_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    public void send() {
        // The text is sent exactly as typed, so an empty box still saves an object with empty
        // content.
        String content = feedback_txt.getText().toString();
        ParseObject feedback = new ParseObject("Feedback");
        feedback.put("content", content);
        feedback.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Toast.makeText(self, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(self, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
