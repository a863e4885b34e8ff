// Stand-in for Xiaoneng's ChatActivity, the customer-service chat window. Xiaoneng's chat server is
// not reachable here, so startChat never opens it; started anyway, it closes itself.
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
