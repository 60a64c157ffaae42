/*
 * Presents one push message in a form chosen by the extras of the intent that started it. The
 * choices are a full-screen web page with a toolbar, a confirm-download dialog, a stop-download
 * dialog, or, for action -1 with an .apk link, a details dialog with an image carousel. onCreate
 * reads the extras, makes sure a NotifyLoader instance exists and branches on the Action value;
 * openWebPage, downloadApk and showDownStartDialog each build their own UI and report an event
 * through the loader. The carousel shares the flipper, images, radioButtons and bitmaps fields
 * among buildContentView, createFlipperViews, a background download thread, onFling and
 * selectRadio. Static getters hand this activity's fields to callers that hold the instance, such
 * as the listener objects it creates.
 */
package com.cyrevan.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyrevan.push.adsdk.ButtonTouchListener;
import com.cyrevan.push.adsdk.ConfirmClickListener;
import com.cyrevan.push.adsdk.DialogCancelListener;
import com.cyrevan.push.adsdk.FinishClickListener;
import com.cyrevan.push.adsdk.FinishOnDismissListener;
import com.cyrevan.push.adsdk.GestureWebView;
import com.cyrevan.push.adsdk.ImageLoadTask;
import com.cyrevan.push.adsdk.NegativeClickListener;
import com.cyrevan.push.adsdk.PressableImageView;
import com.cyrevan.push.adsdk.PushMessage;
import com.cyrevan.push.adsdk.StopDialogCancelListener;
import com.cyrevan.push.adsdk.WebViewTouchListener;
import com.cyrevan.push.adsdk.GoForwardListener;
import com.cyrevan.push.adsdk.ReloadListener;
import com.cyrevan.push.adsdk.ActivityActionListener;
import com.cyrevan.push.adsdk.BackClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NotifyActivity extends Activity implements GestureDetector.OnGestureListener{
    private GestureWebView webView = null;
    /**
     * Action extra, 0 when absent; it picks the branch in onCreate and gates the options menu,
     * which exists only for 0.
     */
    private int action = 0;
    private String type;
    /**
     * Holds the Link extra with "#cid|id" appended in onCreate; openWebPage may overwrite it with
     * the value it is given.
     */
    private String link;
    private String name;
    private int cid;
    private int id;
    private PushMessage message = null;
    private int index = 0;
    private ViewFlipper flipper = null;
    /**
     * One indicator per carousel image, built by createRadioLayout; position i matches flipper
     * page i.
     */
    private ImageView radioButtons[] = null;
    /**
     * Carousel page views; each id is the digits "999123" followed by its index, which onFling
     * parses back.
     */
    private ImageView images[] = null;
    private AlertDialog dialog = null;
    private GestureDetector gestureDetector;
    private ImageView iconView = null;
    private ImageView loadingView = null;
    /**
     * First index createFlipperViews fills from; it is reset to 0 after every call.
     */
    private int imageIndex = 0;
    private Animation fadeAnimation;
    private int currentPage = 0;
    /**
     * Downloaded carousel images, filled by the background thread; a slot stays null if its
     * download or decode failed.
     */
    private Bitmap[] bitmaps = null;
    
    /**
     * Static accessors that read the given activity's fields directly, so objects holding the
     * instance can reach its state without instance getters.
     */
    public static GestureWebView getWebView(NotifyActivity activity){
    	return activity.webView;
    }
    
    public static String getName(NotifyActivity activity){
    	return activity.name;
    }
    
    public static String getType(NotifyActivity activity){
    	return activity.type;
    }
    
    public static int getCid(NotifyActivity activity){
    	return activity.cid;
    }
    
    public static int getId(NotifyActivity activity){
    	return activity.id;
    }
    
    public static String getLink(NotifyActivity activity){
    	return activity.link;
    }

    public static GestureDetector getGestureDetector(NotifyActivity activity){
    	return activity.gestureDetector;
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras nothing is built, and the activity shows only an empty window.
        final Bundle bundle = getIntent().getExtras();
        
        // This activity is its own gesture listener, so a fling fed to this detector ends up in
        // onFling, which turns the carousel.
        gestureDetector = new GestureDetector(this);
        if(bundle != null) {
        	// Creating the loader may still leave no instance; onCreate then stops before reading
        	// any extra, so every field keeps its default.
        	if(NotifyLoader.getInstance() == null){
        		NotifyLoader.createLoader(this);
        		if(NotifyLoader.getInstance() == null)
        			return;
        	}
        
        	action  = bundle.getInt("Action", 0);
            name    = bundle.getString("Name");
            type    = bundle.getString("Type");
        	cid     = bundle.getInt("Cid", 0);
            id      = bundle.getInt("Id", 0);
        	link    = bundle.getString("Link") + "#" + cid + "|" + id;
        
            // Any Action value other than -1, 0, 1 or 2 builds nothing.
            switch(action){
            case -1:
            	// The test runs on the composed link, so ".apk" anywhere in it, including the
            	// appended part, counts; otherwise the message opens as a web page.
            	if(link.contains(".apk")){
            		NotifyLoader.getInstance().reportEvent(2, type, cid, id, 0);
            		// The full message arrives as a serialized extra under "msg" and is passed to
            		// the loader's showNotification before the dialog is built.
            		message = (PushMessage)bundle.getSerializable("msg");
            		NotifyLoader.getInstance().showNotification(message, true);
            		final PushMessage msg = message;
            		dialog = new AlertDialog.Builder(this).create();
            		LinearLayout contentView = new LinearLayout(this);
            		contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            		contentView.setBackgroundDrawable(NotifyLoader.getInstance().loadIcon("border"));
            		View txt = buildContentView(msg);
            		contentView.setOrientation(LinearLayout.VERTICAL);
            		
            		// Paddings for the info header: a screen taller than 800 px uses one fixed
            		// set, and smaller screens choose by the loader's density string.
            		int topMargin = 0, innerPaddingTop = 0;
            		int textViewPaddingLeft = 0;
            		final String density = NotifyLoader.getInstance().deviceInfo.density;
            		final int screenHeight = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            		int textViewPaddingTop = screenHeight;
            		if(screenHeight > 800){
            			textViewPaddingTop = 3;
            			innerPaddingTop = 3;
            			textViewPaddingLeft = 8;
            		}
            		else{
            			if(density.equals("hdpi")){
            				textViewPaddingTop = 13;
            				innerPaddingTop = 5;
            				textViewPaddingLeft = 8;
            			}
            			else if(density.equals("mdpi")){
            				textViewPaddingTop = 0;
            				innerPaddingTop = 2;
            				textViewPaddingLeft = 8;
            			}
            			else if(density.equals("ldpi")){
            				textViewPaddingTop = 0;
            				topMargin = 1;
            				innerPaddingTop = 1;
            				textViewPaddingLeft = 2;
            			}
            		}
            		
            		RelativeLayout updateInfoLayout = new RelativeLayout(this);
            		// The header height equals getBottomBarHeight, so the header and the bottom
            		// bar share one density-based height.
            		RelativeLayout.LayoutParams updateInfoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, NotifyActivity.getBottomBarHeight());
            		updateInfoLayout.setBackgroundDrawable(NotifyLoader.getInstance().loadIcon("up"));
            		iconView = new ImageView(this);
            		iconView.setAdjustViewBounds(true);
            		iconView.setImageDrawable(NotifyLoader.getInstance().loadIcon("loading"));
            		updateInfoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            		updateInfoLayoutParams.topMargin = topMargin;
            		iconView.setLayoutParams(updateInfoLayoutParams);
            		// The fixed ids let the RIGHT_OF and BELOW rules refer to siblings. Name sits
            		// right of the icon, version below name, size below version, and category and
            		// charge right of version.
            		iconView.setId(123120);
            		TextView nameView = new TextView(this);
            		nameView.setText(" 名称:" + msg.getTitle());
            		nameView.setTextSize(13.5f);
            		nameView.setTextColor(Color.WHITE);
            		RelativeLayout.LayoutParams nameViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            		nameViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            		nameView.setPadding(0, textViewPaddingTop, 0, 0);
            		nameView.setLayoutParams(nameViewLayoutParams);
            		nameView.setId(123121);
            		TextView versionView = new TextView(this);
            		versionView.setTextSize(13.5f);
            		versionView.setText(" 版本:" + msg.getVersion());
            		versionView.setTextColor(Color.WHITE);
            		RelativeLayout.LayoutParams versionViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            		versionViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            		versionViewLayoutParams.addRule(RelativeLayout.BELOW, nameView.getId());
            		versionView.setLayoutParams(versionViewLayoutParams);	
            		versionView.setId(123122);
            		
            		TextView categoryView = new TextView(this);
            		categoryView.setTextSize(13.5f);
            		categoryView.setText("  类型:" + msg.getCategory());
            		categoryView.setTextColor(Color.WHITE);
            		RelativeLayout.LayoutParams categoryViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            		categoryViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, versionView.getId());
            		categoryViewLayoutParams.addRule(RelativeLayout.BELOW, nameView.getId());
            		categoryView.setLayoutParams(categoryViewLayoutParams);	
            		categoryView.setId(123123);
            		
            		TextView sizeView = new TextView(this);
            		sizeView.setTextSize(13.5f);
            		sizeView.setText(" 大小:" + msg.getSize());
            		sizeView.setTextColor(Color.WHITE);
            		RelativeLayout.LayoutParams sizeViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            		sizeViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            		sizeViewLayoutParams.addRule(RelativeLayout.BELOW, versionView.getId());
            		sizeView.setLayoutParams(sizeViewLayoutParams);	
            		sizeView.setId(123124);
            		
            		TextView chargeView = new TextView(this);
            		chargeView.setTextSize(13.5f);
            		chargeView.setText("  是否收费:" + msg.getCharge());
            		chargeView.setTextColor(Color.WHITE);
            		RelativeLayout.LayoutParams chargeViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            		chargeViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, versionView.getId());
            		chargeViewLayoutParams.addRule(RelativeLayout.BELOW, versionView.getId());
            		chargeView.setLayoutParams(chargeViewLayoutParams);	
            		chargeView.setId(123125);
            		
            		RelativeLayout updateInfoInnerLayout = new RelativeLayout(this);
            		RelativeLayout.LayoutParams updateInfoInnerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            		updateInfoInnerLayout.setPadding(textViewPaddingLeft, innerPaddingTop, 0, 0);
            		updateInfoInnerLayout.setLayoutParams(updateInfoInnerLayoutParams);
            		updateInfoInnerLayout.addView(iconView);
            		updateInfoInnerLayout.addView(nameView);
            		updateInfoInnerLayout.addView(versionView);
            		updateInfoInnerLayout.addView(categoryView);
            		updateInfoInnerLayout.addView(sizeView);
            		updateInfoInnerLayout.addView(chargeView);
            		
            		updateInfoLayout.addView(updateInfoInnerLayout);

            		contentView.addView(updateInfoLayout);
            		contentView.addView(txt);
            		RelativeLayout bottomBar = new RelativeLayout(this);
            		bottomBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, NotifyActivity.getBottomBarHeight()));
            		bottomBar.setPadding(0, 3, 0, 3);
            		bottomBar.setBackgroundDrawable(NotifyLoader.getInstance().loadIcon("bottom"));
            		RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            		btnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            		ImageView btn = new ImageView(this);
            		btn.setLayoutParams(btnLayoutParams);
            		btn.setImageDrawable(NotifyLoader.getInstance().loadIcon("button_"));
            		// The single image acts as the dialog's button; its behaviour comes from the
            		// touch listener, which gets this activity and the view.
            		btn.setOnTouchListener(new ButtonTouchListener(this, btn));
            		bottomBar.addView(btn);
            		contentView.addView(bottomBar);
            		contentView.setPadding(0, 1, 1, 0);
            		txt.setOnTouchListener(new WebViewTouchListener(this));
                    // The custom layout is set after show() so it replaces the content the
                    // AlertDialog puts in place when first shown.
                    dialog.show();
                    dialog.setContentView(contentView);
                    dialog.setOnDismissListener(new FinishOnDismissListener(this));
                    
                    // Posting queues the icon load on the UI thread, to run after the current work
                    // is done.
                    if(iconView != null)
                    	iconView.post(new ImageLoadTask(this, msg));
            	}
            	else{
            		openWebPage(type, name, link, cid, id);
            	}
            	break;
            case 0:
            	openWebPage(type, name, link, cid, id);
            	break;
            case 1:
            	downloadApk(type, name, link, cid, id);
                break;
            case 2:
            	// Action 2 reports the event first and then asks whether to stop the download.
            	NotifyLoader.getInstance().reportEvent(2, type, cid, id, 0);
            	showDownStartDialog(type, name, link, cid, id);
            	break;
            }
               
        }
    }
    
    /**
     * Builds a centred row of page indicators, one per image, wrapped in a transparent
     * RelativeLayout. The first is drawn "radio_on" to match the flipper's first page; the rest
     * are "radio", and their ids are 999990 plus the index.
     */
    private View createRadioLayout(final PushMessage msg){
    	LinearLayout radioLayout = new LinearLayout(this);
    	radioLayout.setOrientation(LinearLayout.HORIZONTAL);
		radioLayout.setBackgroundColor(Color.alpha(0));
		RelativeLayout parent = new RelativeLayout(this);
		RelativeLayout.LayoutParams parentL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parentL.addRule(RelativeLayout.CENTER_HORIZONTAL);
		radioLayout.setLayoutParams(parentL);
		parent.setBackgroundColor(Color.alpha(0));

		final int count = msg.getImageCount();
		radioButtons = new ImageView[count];

		for(int j = 0; j < radioButtons.length; j++){
			if(radioButtons[j] == null){
				final ImageView radioButton = new ImageView(this);
				radioButton.setId(999990+j);
				radioButton.setAdjustViewBounds(true);
				radioButton.setBackgroundColor(Color.alpha(0));
				radioButton.setPadding(3, 3, 3, 3);
				if(j == 0){
					radioButton.setImageDrawable(NotifyLoader.getInstance().loadIcon("radio_on"));
				}
				else{
					radioButton.setImageDrawable(NotifyLoader.getInstance().loadIcon("radio"));
				}
				radioButtons[j] = radioButton;
				radioLayout.addView(radioButtons[j]);
			}
		}
		parent.addView(radioLayout);
		
		return parent;
    }
    
    public static AlertDialog getDialog(NotifyActivity activity){
    	return activity.dialog;
    }
    /**
     * Bar height in pixels by density: hdpi 96, mdpi 56, ldpi 40, and 96 for any other value.
     */
    private static final int getBottomBarHeight(){
    	final String density = NotifyLoader.getInstance().deviceInfo.density;
    	int height = 96;
    	if(density.equals("hdpi"))
    		height = 96;
    	else if(density.equals("mdpi"))
    		height = 56;
    	else if(density.equals("ldpi"))
    		height = 40;
    	
    	return height;
    }

	public static ImageView getIconView(NotifyActivity activity) {
		return activity.iconView;
	}

	/**
	 * Builds the scrollable body of the details dialog: HTML description, image flipper and page
	 * indicators. It also starts a thread that downloads the carousel images.
	 */
	private View buildContentView(final PushMessage msg) {
    	ScrollView sv = new ScrollView(this);
    	sv.setVerticalScrollBarEnabled(false);
    	final String density = NotifyLoader.getInstance().deviceInfo.density;
    	final int height;
    	final int screenHeight = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    	// Body height: taller than 800 px gives 560; otherwise hdpi 438, mdpi 332, ldpi 210, and
    	// the whole screen height for any other density. For example, an 800-px hdpi screen gets
    	// 438, since 800 is not above 800.
    	if(screenHeight > 800)
    		height = 560;
    	else{
    		if(density.equals("hdpi"))
    			height = 438;
    		else if(density.equals("mdpi"))
    			height = 332;
    		else if(density.equals("ldpi"))
    			height = 210;
    		else
    			height = screenHeight;
    	}
    			sv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
    			sv.setBackgroundColor(Color.parseColor("#f2f8ff"));
        		LinearLayout contentPanel = new LinearLayout(this);
        		contentPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        		contentPanel.setPadding(10, 10, 10, 10);
        		contentPanel.setOrientation(LinearLayout.VERTICAL);
        		final TextView desc = new TextView(this);
        		desc.setPadding(0, 10, 0, 0);
        		// The description text is HTML and is rendered with Html.fromHtml, so tags become
        		// styling.
        		desc.setText(Html.fromHtml(msg.getWapDesc()));
        		desc.setTextSize(16.5f);
        		desc.setTextColor(Color.BLACK);
                flipper = new ViewFlipper(this);
                
                // Images download off the UI thread; runOnUiThread then hands back only non-null
                // bitmaps, so a failed image keeps its "loading_bg" placeholder.
                new Thread(){
                	@Override
                	public void run(){
                		loadBitmaps(msg);
                		runOnUiThread(new Runnable(){
                			@Override
                			public void run(){
                				for(int i = 0; i < flipper.getChildCount(); i++){
                					if(bitmaps[i] != null){
                						ImageView view = (ImageView)flipper.getChildAt(i);
                						view.setImageBitmap(bitmaps[i]);
                					}
                				}
                			}
                		});
                	}
                }.start();
                
                // Adds one placeholder page per image to the flipper on the UI thread.
                createFlipperViews(msg);
                
                LinearLayout.LayoutParams flipperParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                flipperParam.gravity = Gravity.CENTER_HORIZONTAL;
                flipperParam.bottomMargin = 5;
                flipper.setLayoutParams(flipperParam);
                fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeAnimation.setDuration(800);
        		contentPanel.addView(desc);
        		contentPanel.addView(flipper);
        		contentPanel.addView(createRadioLayout(msg));
            
            sv.addView(contentPanel);
            
    	
    	return sv;
    }
	
	/**
	 * Creates a placeholder ImageView for each image index from imageIndex up and adds it to the
	 * flipper. The id is the string "999123" plus the index parsed as an int: index 2 gives
	 * 9991232. A four-digit index makes 9991231000, beyond int range, so parseInt throws
	 * NumberFormatException.
	 */
	private void createFlipperViews(final PushMessage msg){
		int imageCount = msg.getImageCount();
        images = new ImageView[imageCount];
        for(int i = imageIndex; i < images.length; i++){
        	if(images[i] == null){
        		final ImageView image = loadingView = new ImageView(this);
        		image.setId(Integer.parseInt("999123"+i));
        		image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        		image.setImageDrawable(NotifyLoader.getInstance().loadIcon("loading_bg"));
        		image.setAdjustViewBounds(true);
        		images[i] = image;
        	}
        	if(flipper != null)
	            if(images[i] != null)
	        			flipper.addView(images[i]);
            loadingView = null;
        }
        imageIndex = 0;
	}
	
	/**
	 * Shows the link in a full-screen web view with a toolbar under it, then reports the event. A
	 * link without an http or https scheme finishes the activity, and nothing is shown.
	 */
	private void openWebPage(final String type, final String name, final String link, final int cid, final int id){
		this.link = link;
		this.name = name;
		if(!isWebLink(link)){
			finish();
			return;
		}
		// requestWindowFeature must come before setContentView, which is called at the end of this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final LinearLayout ll1 = new LinearLayout(this);
		ll1.setOrientation(LinearLayout.VERTICAL);
		
		webView = new GestureWebView(this);
		
		webView.loadUrl(link);
		
		final RelativeLayout ll2 = new RelativeLayout(this);
		ll2.setBackgroundDrawable(NotifyLoader.getInstance().loadIcon("background"));
		ll2.setPadding(0, 0, 0, 0);
		
		final LinearLayout bntLayout = new LinearLayout(this);
		final PressableImageView btnBack = new PressableImageView(this, "back");
		btnBack.setOnClickListener(new BackClickListener(this));
		bntLayout.addView(btnBack);
		final PressableImageView btnNext = new PressableImageView(this, "next");
		btnNext.setOnClickListener(new GoForwardListener(this));
		bntLayout.addView(btnNext);
		final PressableImageView btnRefesh = new PressableImageView(this, "reload");
		btnRefesh.setOnClickListener(new ReloadListener(this));
		bntLayout.addView(btnRefesh);
		final PressableImageView btnShare = new PressableImageView(this, "share");
		btnShare.setOnClickListener(new ActivityActionListener(this));
		bntLayout.addView(btnShare);
		PressableImageView btnClose = new PressableImageView(this, "close");
		btnClose.setOnClickListener(new FinishClickListener(this));
		ll2.addView(bntLayout);
		RelativeLayout.LayoutParams btnCloseParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ll2.addView(btnClose, btnCloseParam);

		// Weight 1 lets the web view take all the height the wrap-content toolbar leaves.
		ll1.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		ll1.addView(ll2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Slides the page up from one parent height below to its place over 800 ms, slowing down
		// as it arrives.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,  
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,  
                Animation.RELATIVE_TO_PARENT, 0.0f);
		ta.setDuration(800);
		ta.setInterpolator(new DecelerateInterpolator());
		ll1.setAnimation(ta);
        setContentView(ll1);
        NotifyLoader.getInstance().reportEvent(2, type, cid, id, 0);
	}
	
	
    
    private static boolean isWebLink(final String url){
    	if(url == null)
    		return false;
    	final String scheme = Uri.parse(url).getScheme();
    	return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }
    
    /**
     * Asks whether to stop downloading the named item; "是" goes to NegativeClickListener with the
     * message details, and "否" goes to StopDialogCancelListener.
     */
    private void showDownStartDialog(final String type, final String name, final String link, final int cid, final int id){
        	AlertDialog.Builder adb = new AlertDialog.Builder(this);
    		adb.setIcon(android.R.drawable.ic_dialog_alert);
    		adb.setTitle("停止下载" + name + "？");
    		adb.setPositiveButton("是", new NegativeClickListener(this, type, cid, id, name, link));
    		adb.setNegativeButton("否", new StopDialogCancelListener(this));
    		adb.show();
    }
    
    /**
     * For an .apk link, reports the event and asks whether to download and install it, passing the
     * details to ConfirmClickListener. Any other link opens as a web page, and openWebPage does
     * the reporting.
     */
    private void downloadApk(final String type, final String name, final String link, final int cid, final int id){
    	if(link.contains(".apk")){
    		NotifyLoader.getInstance().reportEvent(2, type, cid, id, 0);
    		AlertDialog.Builder adb = new AlertDialog.Builder(this);
    		adb.setIcon(android.R.drawable.ic_dialog_alert);
    		adb.setTitle("是否下载安装" + name + "？");
    		adb.setPositiveButton("是", new ConfirmClickListener(this, type, cid, id, name, link));
    		adb.setNegativeButton("否", new DialogCancelListener(this));
    		adb.show();
        }
        else{
    		openWebPage(type, name, link, cid, id);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The six items share group 1192444 and exist only for action 0; returning false for other
     * actions means no menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        boolean result = false;
        if(action == 0){
        	menu.add(1192444 , 1192193, 1, "前进");
        	menu.add(1192444 , 1192194, 2, "后退");
        	menu.add(1192444 , 1192195, 3, "刷新");
        	menu.add(1192444 , 1192196, 4, "分享");
        	menu.add(1192444 , 1192197, 5, "关闭");
        	menu.add(1192444 , 1192198, 6, "关于");
        	result = true;
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		if(action == 0){
			menu.setGroupVisible(1192444 , true);
		}
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // For action 0 every item counts as handled, even an id not listed; the items call the web
        // view created by openWebPage.
        if(action == 0){
        	switch(item.getItemId()){
        	case 1192193:
        		webView.goForward();
        		break;
        	case 1192194:
        		webView.goBack();
        		break;
        	case 1192195:
        		webView.reload();
        		break;
        	case 1192196:
        		share();
        		break;
        	case 1192197:
        		finish();
        		break;
        	case 1192198:
        		webView.loadUrl("http://www.pushsdk.example/");
        		break;
        	}
        	result = true;
        }
       return result;
    }
    
    /**
     * Sends the page through the system share chooser. The subject is the web page title, then the
     * message name, then a fixed fallback when both are null or the name is empty.
     */
    public final void share() {
        // 分享的主题
        String subject = webView.getTitle();
        if(subject == null)
        	subject = name;
        if(subject == null || subject.equals(""))
        	subject = "推荐：";
        // 分享的内容
        String text = link;
		if(text != null && text.contains("?"))
			text = text.substring(0, text.indexOf("?"));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + text);
        startActivity(Intent.createChooser(intent, "分享"));
    }
    
    @Override
	protected void onResume() {
    	// Locks portrait on every resume, before the base class finishes resuming.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A horizontal move of more than 100 px turns the carousel. Right-to-left shows the next page,
	 * sliding in from the right while the old page leaves left; left-to-right does the reverse.
	 * Both take 500 ms and vertical movement is ignored. The new page index is read from the view
	 * id after the six-digit prefix: id 9991231 gives "1", so page 1.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		if (e1.getX() - e2.getX() > 100) {
		        //向左滑动的时候显示下一个View
				flipper.setInAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  
	                     1.0f,Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,  
	                     Animation.RELATIVE_TO_PARENT, 0.0f){{setDuration(500);setInterpolator(new AccelerateInterpolator());}});

			    flipper.setOutAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  
	                     0.0f,Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,  
	                     Animation.RELATIVE_TO_PARENT, 0.0f){{setDuration(500);setInterpolator(new AccelerateInterpolator());}});
			    
				flipper.showNext();
				String viewId = String.valueOf(flipper.getCurrentView().getId());
				currentPage = Integer.parseInt(viewId.substring("999123".length()));
				selectRadio(currentPage);
				result = true;
		} else if (e1.getX() - e2.getX() < -100) {
			//向右滑动的时候显示出上一个View
			flipper.setInAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  
					-1.0f,Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,  
					Animation.RELATIVE_TO_PARENT, 0.0f){{setDuration(500);setInterpolator(new AccelerateInterpolator());}});

			flipper.setOutAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  
					0.0f,Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,  
					Animation.RELATIVE_TO_PARENT, 0.0f){{setDuration(500);setInterpolator(new AccelerateInterpolator());}});
			
			flipper.showPrevious();
			String viewId = String.valueOf(flipper.getCurrentView().getId());
			currentPage = Integer.parseInt(viewId.substring("999123".length()));
			selectRadio(currentPage);
			result = true;
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Marks exactly one indicator as on, the one at index; an index outside the array leaves them
	 * all off.
	 */
	private void selectRadio(final int index){
			for(int i = 0; i < radioButtons.length; i++){
				if(i == index)
					radioButtons[i].setImageDrawable(NotifyLoader.getInstance().loadIcon("radio_on"));
				else
					radioButtons[i].setImageDrawable(NotifyLoader.getInstance().loadIcon("radio"));
			}
	}
	
	/**
	 * Allocates the bitmap array once, then downloads every still-empty slot in order from the
	 * message's image URLs. Any exception is swallowed and leaves that slot null, so a later call
	 * retries only the missing images.
	 */
	private void loadBitmaps(final PushMessage msg){
		if(bitmaps == null){
			bitmaps = new Bitmap[msg.getImageCount()];
		}
		InputStream in = null;
		for(int i = 0; i < bitmaps.length; i++){
			if(bitmaps[i] == null){
				try{
					in = new URL(msg.getImages()[i]).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					if(bitmap != null)
						bitmaps[i] = bitmap;
				} catch (Exception e) {
					
				} finally {
					// Closes the stream after each attempt so a failed decode still releases the
					// connection.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		
		
	}
}
