/*
 * Runs a camera preview for barcode scanning. onResume builds a CameraManager; once the preview
 * surface exists, initCamera opens the camera, sizes the preview and crop views to the screen, and
 * creates a CaptureActivityHandler that reports results back through handleDecode.
 * Config.AUTO_CAPTURING picks the mode. When it is off, decoding starts only when the user taps a
 * draggable button, whose position is saved in SharedPreferences and restored by initCamera. The
 * handler, isHasSurface and mStart2Decode are shared state that onPause, pauseCapturing and
 * continueCapturing tear down or rebuild.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.zendara.hk.erpdemo.camera.CameraManager;
import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.utils.BeepManager;
import com.zendara.hk.erpdemo.utils.CaptureActivityHandler;
import com.zendara.hk.erpdemo.utils.InactivityTimer;

import java.io.IOException;
import java.lang.reflect.Field;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    private static final String SP_NAME = "CaptureActivity";

    public CaptureActivityHandler handler;
    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can open the
     * camera at once or must wait for the callback, and whether continueCapturing may build a
     * handler.
     */
    private boolean isHasSurface = false;

    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private ImageView scanLine;
    public CameraManager cameraManager;
    public boolean mCapturing = false;
    
    private RelativeLayout scanCropView;
    private RelativeLayout scanContainer;
    private Button mCMBtn;
    /**
     * Set when a tap on mCMBtn starts decoding in manual mode, and cleared by handleDecode,
     * pauseCapturing and onPause. While it is set, continueCapturing does not show the button
     * again.
     */
    private boolean mStart2Decode = false;
    
    /**
     * Left-top and right-bottom corners of mCMBtn in its parent. They are updated while dragging,
     * saved on release and reloaded from SharedPreferences in initCamera.
     */
    private Point mLT;
    private Point mRB;
    
    private LinearLayout cmBodyRelative = null;
    private SurfaceView scanPreview = null;
    
    public Handler getHandler() {
        return handler;
    }

    /**
     * Crop region in camera-resolution pixels, computed by initCrop; it stays null until
     * initCamera has run.
     */
    private Rect mCropRect = null;

    /**
     * Stops the current handler and drops it, so continueCapturing starts from a fresh one. It
     * also clears mStart2Decode so the manual button can reappear.
     */
    public void pauseCapturing() {
    	if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		mStart2Decode = false;
    }
    
    /**
     * Does nothing until the surface exists. In manual mode the button is placed at the corners
     * last set by dragging, tapping or initCamera.
     */
    public void continueCapturing() {
    	if (isHasSurface) {
    		handler = new CaptureActivityHandler(this, cameraManager, CaptureActivityHandler.ALL_MODE);
		    if (Config.AUTO_CAPTURING) {
				handler.restartPreviewAndDecode();
			} else {
				if (!mStart2Decode) {
					mCMBtn.setVisibility(View.VISIBLE);
					mCMBtn.layout(mLT.x, mLT.y, mRB.x, mRB.y);
					mCMBtn.postInvalidate();
				}
			}
		}
    }
    
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        super.setTag(TAG);
        
        mLT = new Point();
        mRB = new Point();
        
        // These lookups need a layout already set, so a subclass calls setContentView before this
        // onCreate, as CaptureActivityABC does.
        cmBodyRelative = (LinearLayout) findViewById(R.id.activity_capture_scrollview);
        scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
        scanContainer.getWidth();
        scanContainer.getHeight();
        scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        
        // Moves the scan line from the top of its parent down to 90% of the parent height every
        // 4.5 s, jumping back to the top on each repeat.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
        
        mCMBtn = (Button) findViewById(R.id.button_startcm);
        if (Config.AUTO_CAPTURING) {
			mCMBtn.setVisibility(View.GONE);
		}
        
        // The button follows the finger, clamped to mMaxW by mMaxH, which initCamera sets to the
        // camera body size; before that both are 0.
        mCMBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates keep the offset steady while the view itself moves
					// under the finger.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
		            lastLeft = v.getLeft();
		            lastTop = v.getTop();
		            mBtnW = v.getWidth();
					mBtnH = v.getHeight();
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
		            int dy = (int) event.getRawY() - lastY;
		            int l = lastLeft + dx;
		            int t = lastTop + dy;
		            if (l < 0) {
		            	l = 0;//边界检查
		            }
		            if (t < 0) {
						t = 0;
					}
		            // Example: with mMaxW 1080, a button width of 200 and l at 950, l becomes 880,
		            // which keeps the right edge at 1080.
		            if (l + mBtnW > mMaxW) {
						l = mMaxW - mBtnW;
					}
		            if (t + mBtnH > mMaxH) {
						t = mMaxH - mBtnH;
					}
		            mLT.x = l;
            		mLT.y = t;
            		mRB.x = l + mBtnW;
            		mRB.y = t + mBtnH;
		            v.layout(mLT.x, mLT.y, mRB.x, mRB.y);
		            v.postInvalidate();
					break;
				case MotionEvent.ACTION_UP:
					int mdx = (int) event.getRawX() - lastX;
					int mdy = (int) event.getRawY() - lastY;
					// A release within 5 px of the press on both axes counts as a tap, which
					// records the position, hides the button and starts decoding. Any larger move
					// is a drag, and its final position is persisted.
					if (Math.abs(mdx) < 5 & Math.abs(mdy) < 5) {
						mLT.x = v.getLeft();
						mLT.y = v.getTop();
						mRB.x = mLT.x + v.getWidth();
	            		mRB.y = mLT.y + v.getHeight();
						v.setVisibility(View.INVISIBLE);
						handler.restartPreviewAndDecode();
						mStart2Decode = true; //开始识别
					} else {
						SharedPreferences.Editor editor = CaptureActivity.this
								.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
						editor.putInt("l", mLT.x);
						editor.putInt("t", mLT.y);
						editor.putInt("r", mRB.x);
						editor.putInt("b", mRB.y);
						editor.commit();
					}
					break;
				}
				// Returning false leaves the event unconsumed.
				return false;
			}
        	
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager is built on every resume because onPause closes the previous driver;
        // initCamera recreates the handler.
        cameraManager = new CameraManager(getApplication());
        handler = null;
        if (isHasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(scanPreview.getHolder());
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            scanPreview.getHolder().addCallback(this);
        }

        inactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        // Stops and drops the handler before the camera driver is closed, so the next resume
        // builds a new one in initCamera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        // The callback is removed only when the surface was never created; otherwise it stays
        // registered so surfaceDestroyed still clears isHasSurface.
        if (!isHasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }
        mCapturing = false;
        mStart2Decode = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void viewInit() {
    }

    @Override
    public void viewClick(View view) {
    }

    @Override
    public void alertClick() {
    }

    @Override
    public void backButtonCkick() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first callback while the flag is clear opens the camera; the flag also tells a
        // later onResume that the surface already exists.
        if (!isHasSurface) {
            isHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
        // camera directly.
        isHasSurface = false;
    }

    /**
     * Records activity for the inactivity timer, clears mStart2Decode so the manual button can
     * return, and beeps. The result itself is not read here; subclasses override this method to
     * act on it.
     */
    public void handleDecode(Result rawResult, Bundle bundle) {
        inactivityTimer.onActivity();
        mStart2Decode = false;
        beepManager.playBeepSoundAndVibrate();
        
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
    	// The camera body is as wide as the window and 0.7 times as high; this ratio is later
    	// inverted to about 1.43 for the aspect comparison.
    	double dSCRate = 0.7;
    	int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
    	ViewGroup.LayoutParams lp = cmBodyRelative.getLayoutParams();
    	lp.width = windowWidth;
    	lp.height = (int)(lp.width*dSCRate);
    	int nActH = lp.height;
    	int nActW = lp.width;
    	cmBodyRelative.setBackgroundColor(getResources().getColor(R.color.black));
    	
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // If the camera is already open, returning keeps the existing handler and sizes.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder, nActW, nActH);
            // In manual mode the handler is created but decoding waits for a tap on mCMBtn.
            if (handler == null) {
		        handler = new CaptureActivityHandler(this, cameraManager, CaptureActivityHandler.ALL_MODE);
		        if (Config.AUTO_CAPTURING) {
					handler.restartPreviewAndDecode();
				}
			}
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }
        
        int nCMH =  cameraManager.getCameraResolution().y;
        int nCMW = cameraManager.getCameraResolution().x;
        boolean bSwapWH = false;
        //横屏逻辑，做交换处理
        if (nCMW < nCMH) {
			int nTmp = nCMW;
			nCMW = nCMH;
			nCMH = nTmp;
			bSwapWH = true;
		}
        
        // Trace for a window 1080 wide (body 1080 x 756) and a resolution of 1920 x 1080. There is
        // no swap, and 1.78 exceeds 1.43, so the first pass gives 1080 x 607. The block below
        // compares 0.56 with 1.43, scales by 756/1080 = 0.7, and ends with width 424 and height
        // 756.
        double dCMRate = 1.0*nCMW/(1.0*nCMH);
        dSCRate = 1.0/dSCRate;
        
        int nCMW_N = 0;
        int nCMH_N = 0;
        if (dCMRate > dSCRate) {//按宽度匹配
        	nCMW_N = nActW;
			nCMH_N = (int)(nCMH*nCMW_N/(1.0*nCMW));
		} else {
			nCMH_N = nActH;
			nCMW_N = (int)(nCMW*nCMH_N/(1.0*nCMH));
		}
        
        ViewGroup.LayoutParams lps = scanPreview.getLayoutParams();
        // With a resolution of 1080 x 1920 the values are swapped first, so this block is skipped
        // and the preview stays 1080 x 607.
        if (!bSwapWH) {//完成横屏逻辑矫正
			int w = nCMW_N, h = nCMH_N;
			if (h/(1.0*w) > dSCRate) {//按宽匹配
				double dwh = nActW/(1.0*h);
            	h = nActW;
            	w = (int)(w*dwh);
			} else {//按高匹配
				double dwh = nActH/(1.0*w);
            	w = nActH;
            	h = (int)(h*dwh);
            	
			}
        	nCMW_N = h;
        	nCMH_N = w;
		}
        
        lps.height = nCMH_N;
        lps.width = nCMW_N;
        // The body params lp are applied only here, after the preview size is known.
        cmBodyRelative.setLayoutParams(lp);
        scanPreview.setLayoutParams(lps);
        // The crop depends on the final preview size, so it must follow the sizing above.
        initCrop(nCMW_N, nCMH_N);
        
        // The drag bounds equal the body size; saved corners default to 0 when nothing was stored.
        mMaxW = lp.width;
        mMaxH = lp.height;
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mLT.x = sp.getInt("l", 0);
        mLT.y = sp.getInt("t", 0);
        mRB.x = sp.getInt("r", 0);
        mRB.y = sp.getInt("b", 0);
        
    }

    /**
     * Either the OK button or cancelling the dialog finishes the activity.
     */
    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Posts restart_preview after delayMS; the call is ignored when no handler exists, for example
     * while paused.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    public Rect getCropRect() {
        return mCropRect;
    }
    
    /**
     * Drag state for mCMBtn: the press position, the view's start position and size, and the
     * bounds set by initCamera.
     */
    int lastX;
    int lastY;
    int lastLeft;
    int lastTop;
    int mBtnW;
    int mBtnH;
    int mMaxW;
    int mMaxH;
    /**
     * Maps a centred square of the preview onto camera pixels, with its side equal to the shorter
     * preview edge, scaled, clamped to the camera size and centred. Example: a 400 x 300 preview
     * with resolution x 600 and y 800 gives a camera size of 800 x 600, ratios of 2, a size of 600
     * x 600 and a crop of (100, 0, 700, 600).
     */
    private void initCrop(int nSurW, int nSurH) {
        // Width comes from y and height from x, the reverse of the order initCamera uses.
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight =  cameraManager.getCameraResolution().x;
        
        int nPreviewW = nSurW;
        int nPreviewH = nSurH;
        
    	ViewGroup.LayoutParams lps = scanCropView.getLayoutParams();
        if (nPreviewW > nPreviewH) {
        	lps.width = nPreviewH;
        	lps.height = nPreviewH;
		} else {
			lps.width = nPreviewW;
        	lps.height = nPreviewW;
		}
        scanCropView.setLayoutParams(lps);
        double dRateX = cameraWidth / (double)(nPreviewW);
        double dRateY = cameraHeight / (double)(nPreviewH);
        int cropWidth = lps.width;
        int cropHeight = lps.height;
        int nActW = (int)(cropWidth*dRateX);
        int nActH = (int)(cropHeight*dRateY);
        if (nActW > cameraWidth) {
			nActW = cameraWidth;
		}
        if (nActH > cameraHeight) {
			nActH = cameraHeight;
		}
        
        int nX = cameraWidth/2;
        int nY = cameraHeight/2;
        nActW = nActW/2;
        nActH = nActH/2;
        int nSetW = nX+nActW;
        int nSetH = nY+nActH;
        
        // Only left and top are clamped at 0; right and bottom rely on the earlier clamp to the
        // camera size.
        int nSetX = nX-nActW < 0? 0:nX-nActW;
        int nSetY = nY-nActH < 0? 0:nY-nActH;
        
        mCropRect = new Rect(nSetX, nSetY, nSetW, nSetH);
    }
    
    /**
     * Scales the crop view size by camera size over container size, then centres that rectangle in
     * camera pixels, clamping left and top at 0.
     */
    private void initCrop_BK() {
        int cameraWidth =  cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;
        int[] location = new int[2];
        scanCropView.getLocationInWindow(location);
        int cropLeft = location[0];
        int cropTop = location[1] - getStatusBarHeight();
        int cropWidth = scanCropView.getWidth();
        int cropHeight = scanCropView.getHeight();
        // 获取布局容器的宽高
        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();
        // 计算最终截取的矩形的左上角顶点x坐标
        int cropLeftScaled = cropLeft * cameraWidth / containerWidth;
        // 计算最终截取的矩形的左上角顶点y坐标
        int cropTopScaled = cropTop * cameraHeight / containerHeight;
        // 计算最终截取的矩形的宽度
        int w = cropWidth * cameraWidth / containerWidth;
        // 计算最终截取的矩形的高度
        int h = cropHeight * cameraHeight / containerHeight;
        int nX = (cameraWidth-w)/2;
        if (nX <0) {
			nX = 0;
		}
        int nY = (cameraHeight-h)/2;
        if (nY <0) {
			nY = 0;
		}
        
        mCropRect = new Rect(nX, nY, nX+w, nY+h);
    }

    /**
     * Reads the internal status bar dimension id by reflection and resolves it to pixels; any
     * failure is printed and yields 0.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
