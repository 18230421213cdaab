/*
 * Starts CallerScreenService with an empty action, then HelloService and
 * NotificationReceiverService, and finishes right away without setting a layout, so opening this
 * activity only launches those three services.
 */
package rallarex.videocallerringtone.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import rallarex.videocallerringtone.Service.CallerScreenService;
import rallarex.videocallerringtone.Service.HelloService;
import rallarex.videocallerringtone.Service.NotificationReceiverService;

public class Dummy extends Activity{


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("Dummy","...........called oncreate");
		Intent i=new Intent(getApplicationContext(),CallerScreenService.class);
		i.setAction("");
		startService(i);
		startService(new Intent(this,HelloService.class));
		startService(new Intent(this,NotificationReceiverService.class));
		finish();
	}
}
