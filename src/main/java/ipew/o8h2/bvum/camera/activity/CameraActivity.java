package ipew.o8h2.bvum.camera.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.PostedTask;

import app.dialog.ActionHandler;
import app.dialog.BaseActivity;

import app.web.DialogHost;
import app.web.TaskExecutor;

import app.camera.CallbackState;
import app.camera.CameraHolder;
import app.camera.PreviewState;
import app.camera.ReflectionHelper;

import app.capture.CameraThread;
import app.capture.CameraWorker;

import app.listener.ClickListener;

import app.browser.main.StringDecoder;
import app.browser.main.camera.view.PreviewView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.Executors;

import app.resources.R;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, DialogHost {

    public final ActionHandler lifecycleRegistry = new ActionHandler(this);
    
    public RelativeLayout switchButton;
    public RelativeLayout flashButton;
    public boolean flashOn = false;
    public ProgressDialog progressDialog;
    public String imagePath;
    public TextView statusText;
    public static String getToken(){return "";}
	public static void checkPair(String s1, String s2){}

    public CameraActivity() {
        getToken();
    }
    
    // Base64-decodes the text, keeps the part after the separator and unescapes it;
    // returns the input unchanged if that fails.
    public static String decodeText(String encoded) {
		String result;
		try
		{
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			Executors.defaultThreadFactory();
			String decoded = new String(bytes);
			getToken();
			checkPair("", "");
			String[] parts = decoded.split("");
			ViewConfiguration.getPressedStateDuration();
			result = parts[1];
		}
		catch(Exception e)
		{
			getToken();
			return encoded;
		}
		getToken();
		checkPair("\\'", "\\'");
		getToken();
		checkPair("'", "'");
		result = result.replace("\\'", "\'");
		getToken();
		getToken();
		checkPair("\n", "\n");
		result = result.replace("", "\n");
		getToken();
		checkPair("", "");
		getToken();
		result = result.replace("", "");
		Thread.yield();
		getToken();
		return result;
	}

    // Applies the flashOn state to the camera and the flash button.
    public final void toggleFlash() {
		if (CameraHolder.camera == null) {
			CameraHolder.camera = Camera.open();
		}
        Camera camera = CameraHolder.camera;
		Camera.Parameters parameters;

        if (flashOn) {
            flashButton.setBackground(getResources().getDrawable(R.drawable.ay));
            parameters = camera.getParameters();
			getToken();
			parameters.setFlashMode(StringDecoder.decodeString(decodeText(""))); 
        } else {
            flashButton.setBackground(getResources().getDrawable(R.drawable.b3));
            parameters = camera.getParameters();
			getToken();
            checkPair("off", "off");
            parameters.setFlashMode("off");
        }

        camera.setParameters(parameters);
        getToken();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 100) {
            Uri uri = data.getData();
            String filePath = null;
            try {
                String docId = DocumentsContract.getDocumentId(uri);
				ViewConfiguration.getPressedStateDuration();
				getToken();
				String[] split = docId.split(":");
				if (split != null) {
                    String id = split.length > 1 ? split[1] : split[0];
					getToken();
					Parcel.obtain();
                    String[] filePathColumn = {StringDecoder.decodeString(decodeText(""))};
					getToken();
					checkPair("", "");
					String selection = StringDecoder.decodeString(decodeText(""));
                    String[] selectionArgs = {id};
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, selection, selectionArgs, null);
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String path = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    filePath = path;
                }
            } catch (Exception e) {
            }
            imagePath = filePath;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
			getToken();
			checkPair("", "");
            progressDialog.setMessage(StringDecoder.decodeString(decodeText("")));
            progressDialog.setCancelable(false);
            progressDialog.show();
            TaskExecutor.getInstance().execute(new PostedTask(12, this));
        }
        super.onActivityResult(requestCode, resultCode, data);
        getToken();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.ab);

        Application app = getApplication();

        if (CameraHolder.instance == null) {
            CameraHolder.instance = new CameraHolder(app);
        }

        previewView = (PreviewView) findViewById(R.id.e_);
        switchButton = (RelativeLayout) findViewById(R.id.dt);
        flashButton = (RelativeLayout) findViewById(R.id.du);
        statusText = (TextView) findViewById(R.id.e7);

        switchButton.setOnClickListener(new ClickListener(this, 0));
        flashButton.setOnClickListener(new ClickListener(this, 1));
        statusText.setOnClickListener(new ClickListener(this, 2));

        surfaceReady = false;
        getToken();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getToken();
    }

    @Override
    public final void onPause() {
        super.onPause();
        
        if (flashOn) {
            flashOn = !flashOn;
            toggleFlash();
        }

        if (cameraThread != null) {
            cameraThread.state = 3;
			
			CameraHolder holder = CameraHolder.instance;
			Camera camera = CameraHolder.camera;
			if (camera != null) {
				if (holder.previewing) {
					if (!holder.callbackActive)
						camera.setPreviewCallback(null);

					CameraHolder.camera.stopPreview();
					PreviewState previewState = holder.previewState;
					previewState.handler = null;
					previewState.messageId = 0;
					CallbackState callbackState = holder.callbackState;
					callbackState.handler = null;
					callbackState.messageId = 0;
					holder.previewing = false;
				}
			}
			
            CameraWorker worker = cameraThread.worker;
            try {
                worker.readyLatch.await();
            } catch (InterruptedException e) {
            }
            Message.obtain(worker.handler, R.id.dp).sendToTarget();
            try {
                worker.join();
            } catch (InterruptedException e) {
            }
            
            cameraThread.removeMessages(R.id.d6);
            cameraThread.removeMessages(R.id.d5);
            cameraThread = null;
        }

        if (CameraHolder.camera != null) {
            Object camReflection = ReflectionHelper.target;
			if (camReflection != null) {
                Object[] args = {Boolean.FALSE};
                Method enableSom = ReflectionHelper.enableMethod;
                Resources.getSystem();
			    ReflectionHelper.invokeMethod(enableSom, camReflection, args);
			}

            CameraHolder.camera.release();
            CameraHolder.camera = null;
        }

        getToken();
    }

    @Override
    public final void onResume() {
        super.onResume();

		SurfaceHolder plane = ((SurfaceView) findViewById(R.id.dx)).getHolder();

		if (surfaceReady)
		{
			// The handler is only created once the preview has started
			boolean started = true;
			try
			{
				CameraHolder.instance.startPreview(plane);
			}
			catch (IOException | RuntimeException e)
			{
                started = false;
            }

            if (started && cameraThread == null) {
                cameraThread = new CameraThread(this, null, null);
            }
        }
		else
		{
			plane.addCallback(this);
			plane.setType(3);
		}
		getToken();
        ((AudioManager) getSystemService(AudioManager.class)).getRingerMode();
        resumed = true;
        getToken();
    }

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int parameter1, int parameter2, int parameter3) {
		getToken();
	}

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (!surfaceReady) {
            surfaceReady = true;
            try {
                CameraHolder.instance.startPreview(holder);
            } catch (IOException | RuntimeException  e) {
                getToken();
                return;
            }

            if (cameraThread == null) {
                cameraThread = new CameraThread(this, null, null);
            }
        }
        getToken();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        getToken();
    }

    public PreviewView previewView;
    public CameraThread cameraThread;
    public boolean surfaceReady;
    public boolean resumed;
}
