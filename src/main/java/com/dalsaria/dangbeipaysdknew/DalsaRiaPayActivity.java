/*
 * Runs a full-screen payment screen driven by a TV remote. It reads product and channel parameters
 * from the launching intent and the app's manifest meta-data, then fetches an order with WeChat
 * and Alipay QR images from the server. The user then picks WeChat, Alipay or, when the server
 * allows it, SMS payment. onCreate validates the input, then either posts an error code to
 * uiHandler or shows a spinning loading image and starts LoadingThread. Helper classes such as
 * LoadingThread, UiHandler, the poll threads and the view listeners each receive this activity and
 * share its fields. The result goes back to the caller through finishWithResult.
 */
package com.dalsaria.dangbeipaysdknew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.dangbeipaysdknew.common.util.Base64Codec;
import com.dalsaria.dangbeipaysdknew.common.util.DensityUtil;
import com.dalsaria.dangbeipaysdknew.common.util.FontLoader;
import com.dalsaria.dangbeipaysdknew.common.util.LayoutScaler;
import com.dalsaria.dangbeipaysdknew.common.util.SignUtil;
import com.dalsaria.dangbeipaysdknew.common.util.WindowHelper;
import com.dalsaria.dangbeipaysdknew.http.HttpClient;
import com.dalsaria.dangbeipaysdknew.http.PayLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付主界面Activity。
 * <p>该Activity负责：
 * <ol>
 * <li>商品二维码展示</li>
 * <li>支付状态轮询查询</li>
 * <li>短信支付流程</li>
 * <li>遥控器按键处理</li>
 * </ol>
 * </p>
 */
@SuppressLint("NewApi")
public class DalsaRiaPayActivity extends Activity {

	//服务端接口地址基础路径
	private static final String BASE_URL = System.getProperty("dalsaria.pay.url", "https://pay.vendor.example");

	//支付宝订单查询接口
	private static final String ALIPAY_ORDER_QUERY_URL =
			BASE_URL + "/newapi/alipay/orderquery.php";

	//微信订单查询接口
	private static final String WECHAT_ORDER_QUERY_URL =
			BASE_URL + "/newapi/wx/orderquery.php";

	//支付信息获取接口
	private static final String PAY_INFO_URL =
			BASE_URL + "/newapi/index.php";

	//短信支付请求接口
	private static final String SMS_PAY_URL =
			BASE_URL + "/newapi/vpay/smspayapi.php";

	//验证码下发接口
	private static final String SEND_VERIFY_CODE_URL =
			BASE_URL + "/newapi/vpay/codepayapi.php";

	//渠道信息获取接口
	private static final String GET_CHANNEL_URL =
			BASE_URL + "/newapi/getchannel.php";

	// ==================== View 引用 ====================
    //手机号输入框。
    EditText phoneInput;
    //获取验证码按钮。
    Button getCodeButton;
    //删除按钮。
    ImageView deleteButton;
    //确认提交按钮。
    Button commitButton;
    //正在加载的 ImageView。
    ImageView loadingImage;
    //根布局 RelativeLayout。
    RelativeLayout rootLayout;
    //内容区 RelativeLayout（支付页主内容）。
    RelativeLayout contentLayout;
    //支付宝渠道按钮整层。
    RelativeLayout alipayChannelLayout;
    //微信渠道按钮整层。
    RelativeLayout wechatChannelLayout;
    //短信渠道按钮整层。
    RelativeLayout smsChannelLayout;
    //支付方式列表区。
    RelativeLayout channelLayout;
    //弹出提示框的布局。
    RelativeLayout overlayLayout;
    //contentLayout 的布局参数。
    RelativeLayout.LayoutParams contentLayoutParams;
    //channelLayout 的布局参数。
    RelativeLayout.LayoutParams channelLayoutParams;

    // ==================== 业务数据 ====================

    //订单信息列表，包含 wximg、alimg、ZhiFuJinE、ZhiFuNeiRong、DingDanHao、vpimg、pid 等字段。
    private ArrayList<HashMap<String, Object>> orderInfo;
    //支付渠道信息数组。
    ArrayList<HashMap<String, Object>> payRecords;
    //支付宝支付二维码图片 Drawable。
    private Drawable alipayQrDrawable = null;
    //微信支付二维码图片 Drawable。
    private Drawable wechatQrDrawable = null;
    //订单号。
    String orderNo = "";
    //短信支付的手机号。
    String phoneNumber = "";
    //服务端签名密钥。
    private String signSecret = "YOUR_SIGN_SECRET";
    //定时任务。
    TimerTask timerTask;
    //定时计数。
    int timerCount;
    //短信支付步骤，0 表示输入手机号阶段。
    int smsStep = 0;
    //支付产品 ID。
    String productId = "";
    //支付渠道（由 getchannel 接口动态获取）。
    private String channelCode = "";

    // ==================== UI 状态 ====================

    //按返回键时清零的计数。
    int retryCount = 0;
    //上一次选中的渠道项 ID。
    private int lastFocusedId = 101;
    //选中渠道后置为 true，stopPolling() 时复位。
    private boolean overlayShown = false;
    //为 true 时关闭弹出框后恢复主按钮的可聚焦状态。
    private boolean mainButtonsDisabled = false;
    //弹出提示框展开后正在显示的视图引用。
    View overlayView = null;
    //屏幕宽度。
    private int screenWidth;
    //屏幕高度。
    private int screenHeight;
    //屏幕像素密度 DPI。
    private int screenDensityDpi;
    //屏幕显示参数。
    private DisplayMetrics displayMetrics;
    //assets 资源管理器。
    private AssetManager assetManager;
    //支付宝支付二维码是否正在轮询支付状态。
    public boolean alPolling = false;
    //微信支付二维码是否正在轮询支付状态。
    public boolean wxPolling = false;

    // ==================== 支付记录状态 ====================

    String pendingPhone = "";
    //调用方传入的 order 参数。
    String order = "";
    //支付渠道。
    private String channel = "";
    //1 表示当前为短信支付页，0 表示二维码页。
    int smsMode = 0;
    //Activity 是否已销毁。
    boolean destroyed = false;
    //上次按菜单键的时间。
    private long lastMenuKeyTime;
    //菜单键连续按下次数。
    private int menuPressCount = 0;
    //耗时统计起点。
    long startTime;
    //当前活跃的轮询线程。
    private Thread pollingThread;
    //最近加载的位图实例。
    private Bitmap currentBitmap;
    //是否显示第三种支付渠道（短信）。
	private boolean threeChannels = false;

    // ==================== 商品与接入参数 ====================

    //商品价格。
    private String productPrice = "";
    //商品名称。
    private String productName = "";
    //商品描述。
    private String productDesc = "";
    //DALSARIA_APPKEY 元数据。
    private String dbKey;
    //APPKEY 元数据。
    private String appKey;
    //调用方传入的 extra 参数。
    private String extra = "";

    /**
     * The steps run in a fixed order. initWindow calls requestWindowFeature, which must come
     * before any setContentView. readIntentExtras fills channel before checkRequiredParams falls
     * back to the manifest value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏并获取屏幕参数。
        initWindow();
        //读取 Intent 中传入的参数。
        readIntentExtras();
        // The context is installed before any request is made, so every HttpsURLConnection created
        // later in the process uses this default socket factory.
        installSslContext();
        //创建根布局、内容布局、通道布局。
        createLayouts();
        //校验接入方凭证和商品参数，无效时发送错误消息。
        if (!checkRequiredParams()) {
            //显示加载图，后台线程拉取数据。
            showLoadingImage();
            // LoadingThread starts only after showLoadingImage has put contentLayout into
            // rootLayout. The thread receives this activity and works on its fields.
            startLoadingThread();
            // setContentView runs only on the success path. When a check fails, no content view is
            // set and the posted error code is left to uiHandler. The logged duration comes from
            // SystemClock.currentThreadTimeMillis, so it counts CPU time of the main thread since
            // initWindow, not wall-clock time.
            setContentView(rootLayout);
            //打印渲染耗时。
            PayLogUtils.d("耗时 " + (SystemClock.currentThreadTimeMillis() - startTime) + "ms");
        }
    }

    // ==================== 初始化 ====================

    private void initWindow() {
        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar. WindowHelper.setup receives the activity only
        // after the window flags are in place.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowHelper.setup(this);
        //耗时统计起点。
        startTime = SystemClock.currentThreadTimeMillis();

        // Screen size and density are read once, here. buildStatusView sizes its popup from
        // screenWidth and screenHeight, and every text size in this class divides by
        // displayMetrics.scaledDensity.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDensityDpi = displayMetrics.densityDpi;
        // assetManager serves every icon, background and the DIN font used later, so initWindow
        // must run before any view is built.
        assetManager = this.getResources().getAssets();
    }

    /**
     * Each extra replaces its empty-string default only when present. A missing key therefore
     * stays "" and is caught by the empty checks in checkRequiredParams. A Pchannel extra takes
     * priority over the manifest channel.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null && (intent.getStringExtra("PID") != null)) {
            productId = intent.getStringExtra("PID");
        }
        if (intent != null && (intent.getStringExtra("Pname") != null)) {
            productName = intent.getStringExtra("Pname");
        }
        if (intent != null && (intent.getStringExtra("Pdesc") != null)) {
            productDesc = intent.getStringExtra("Pdesc");
        }
        if (intent != null && (intent.getStringExtra("Pprice") != null)) {
            productPrice = intent.getStringExtra("Pprice");
        }
        if (intent != null && (intent.getStringExtra("Pchannel") != null)) {
            channel = intent.getStringExtra("Pchannel");
        }
        if (intent != null && (intent.getStringExtra("order") != null)) {
        	order  = intent.getStringExtra("order");
        }
        if (intent != null && (intent.getStringExtra("extra") != null)) {
        	extra = intent.getStringExtra("extra");
        }
        // Logs the product fields and channel, but not order or extra.
        PayLogUtils.d(productId + "--" + productPrice + "--" + productName + "---" + productDesc + "----" + channel);
    }

    //将默认 SSLSocketFactory 设为使用系统信任库的 TLS 上下文。
    private void installSslContext() {
        // Passing null key and trust managers to init makes the context use the platform defaults,
        // seeded with a fresh SecureRandom.
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    /**
     * Builds three empty containers, none of which is attached to rootLayout here. contentLayout
     * and overlayLayout get the same layout arguments, so a popup in overlayLayout covers the
     * content area. channelLayout holds the channel list.
     */
    private void createLayouts() {
        rootLayout = new RelativeLayout(this);
        rootLayout.setGravity(Gravity.CENTER);

        contentLayout = new RelativeLayout(this);
        contentLayoutParams = LayoutScaler.layoutParams(300, 0, 900, 900, false);
        contentLayout.setLayoutParams(contentLayoutParams);

        overlayLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = LayoutScaler.layoutParams(300, 0, 900, 900, false);

        overlayLayout.setLayoutParams(params);

        channelLayout = new RelativeLayout(this);
        // The chained assignment also replaces the contentLayoutParams field with the channel
        // column's parameters. contentLayout keeps the object it was given above, and
        // requestPayInfo later reassigns both fields.
        channelLayoutParams = contentLayoutParams = LayoutScaler.layoutParams(0, 0, 300, 900, false);

        channelLayout.setLayoutParams(channelLayoutParams);
    }

    /**
     * Starts a new LoadingThread on each call. onCreate calls it once, and only after the checks
     * pass.
     */
    private void startLoadingThread() {
        new LoadingThread(this).start();
    }

    /**
     * Returns true when a check fails, after posting its code to uiHandler, and returns false only
     * when every check passes. Codes: 1005 when either manifest key is empty, 1003 when any
     * product field or the channel is empty, 1006 when DensityUtil.checkNetwork reports no
     * network. The checks run in that order and each failure returns at once, so only the first
     * failure is posted.
     */
    private boolean checkRequiredParams() {

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data leaves the keys null, and 1005 is posted below.
            Bundle metaData = appInfo.metaData != null ? appInfo.metaData : new Bundle();
            // dbKey is sent with pay-info, SMS and order-state requests. appKey is sent with
            // pay-info and SMS requests.
            dbKey = metaData.getString("DALSARIA_APPKEY");
            appKey = metaData.getString("APPKEY");

            // A channel passed in the intent wins. DALSARIA_CHANNEL meta-data is only the fallback.
            if (TextUtils.isEmpty(channel)) {
                channel = metaData.getString("DALSARIA_CHANNEL");
            }

            // An empty channel only raises a toast here. The product check below then posts 1003
            // for the same condition.
            if (TextUtils.isEmpty(channel)) {
                Toast.makeText(this, "channel is null", Toast.LENGTH_SHORT).show();
            }

            // Returning here skips the product and network checks, so a missing key reports only
            // 1005.
            if (TextUtils.isEmpty(dbKey) || TextUtils.isEmpty(appKey)) {
                postMessage(1005);
                return true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            // On this path no key was read and only the toast is shown. The product and network
            // checks still run, so this exception alone does not stop the flow.
            Toast.makeText(this, "Vendorkey is null", Toast.LENGTH_SHORT).show();
        }

        //判断商品参数合法性
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(productName) || TextUtils.isEmpty(productPrice)
                || TextUtils.isEmpty(productDesc) || TextUtils.isEmpty(channel)) {
            postMessage(1003);
            return true;
        }

        // The network check runs last, so it is reached only when the credentials and product
        // fields are all present.
        if (!DensityUtil.checkNetwork(this)) {
            postMessage(1006);
            return true;
        }

        return false;
    }

    /**
     * Asks the server for the code belonging to channel. channelCode is set only when the first
     * record's code is "0"; otherwise it keeps its earlier value, which starts empty. An empty
     * list from a parse failure is only logged. channelCode is shown by the triple-press menu
     * popup in onKeyDown.
     */
    final void loadPayChannel() {
        ArrayList<HashMap<String, Object>> records = requestPayChannel(channel);
        if (records == null || records.size() < 1) {
            PayLogUtils.d("getPayChannel return data is null ");
        } else {
            if (records.get(0).get("code") != null && "0".equals(records.get(0).get("code").toString())) {
                channelCode = records.get(0).get("channel").toString();
            }
        }
    }

    /**
     * Fetches the order and both QR images. On success it sets orderNo and replaces productId with
     * the server's pid. Each QR drawable is downloaded a second time if the first try returns
     * null, and stays null if both fail. showChannelQr reads orderInfo.get(0), so it depends on
     * this call having succeeded.
     */
    final void loadPayInfo() {
        String deviceId = SignUtil.getDeviceId(this);
        String versionName = SignUtil.getVersionName(this);

        // "1.7" is the sdkversion string, also sent as-is by requestSmsPay.
        orderInfo = requestPayInfo(productId, productName, productPrice, productDesc, channel, order, extra, "1.7", deviceId, versionName);
        // An error response gives a record without the order fields.
        if (orderInfo == null || orderInfo.size() < 1 || orderInfo.get(0).get("DingDanHao") == null) {
            PayLogUtils.d("getPayInfo return data is null ");
        } else {
        	PayLogUtils.e("reList.get(0) = " + orderInfo.get(0) + ",DingDanHao=" + orderNo);
            String aliURL = orderInfo.get(0).get("alimg").toString();
            PayLogUtils.d("vendor", "aliURL = " + aliURL);
            orderNo = orderInfo.get(0).get("DingDanHao").toString();
            // From here on, productId holds the server's pid rather than the PID extra.
            productId = orderInfo.get(0).get("pid").toString();
            alipayQrDrawable = DensityUtil.loadDrawable(aliURL);
            // A single retry: a second null result is kept, and showQrPage will then show an empty
            // white square.
            if (alipayQrDrawable == null) {
                alipayQrDrawable = DensityUtil.loadDrawable(aliURL);
            }
            String wxURL = orderInfo.get(0).get("wximg").toString();
            PayLogUtils.e("vendor", "wxURL = " + wxURL);
            wechatQrDrawable = DensityUtil.loadDrawable(wxURL);
            if (wechatQrDrawable == null) {
                wechatQrDrawable = DensityUtil.loadDrawable(wxURL);
            }
        }
    }

    // ==================== 加载图 ====================

    private void showLoadingImage() {
        //setup loading image
        loadingImage = new ImageView(this);
        // Until showPayStyleMenu clears it, the spinner is the only child of contentLayout.
        RelativeLayout.LayoutParams loadingParams = LayoutScaler.layoutParams(150, 250, 300, 300, false);
        loadingImage.setLayoutParams(loadingParams);
        setImageAsset(loadingImage, "dangbeipay_loading.png");
        startRotateAnimation();
        contentLayout.addView(loadingImage);
        rootLayout.addView(contentLayout);
    }

    /**
     * Reads loadingImage, so it only works after showLoadingImage has created that view.
     */
    final void startRotateAnimation() {
        // Rotates about its own centre, one turn per 2000 ms, and spins until the animation is
        // cleared or the view removed.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(rotate);
    }

    // ==================== 支付方式选择页 ====================

    @SuppressLint("RtlHardcoded")
    final void showPayStyleMenu() {
        //移除已有视图，防止重复添加。
        if (rootLayout != null) {
            // rootLayout must be emptied first. Adding channelLayout, contentLayout and
            // overlayLayout again while they still have a parent would throw
            // IllegalStateException. Clearing the other two lets the menu be rebuilt without
            // stacking duplicate children.
            rootLayout.removeAllViews();
        }
        if (channelLayout != null) {
            channelLayout.removeAllViews();
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }

        TextView headerText = new TextView(this);
        headerText.setText("支付方式");
        headerText.setTextColor(Color.parseColor("#FFFFFF"));
        //WindowHelper.scaleSize() 缩放字号。
        headerText.setTextSize(WindowHelper.scaleSize(36) / displayMetrics.scaledDensity);
        headerText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams headerParams = LayoutScaler.layoutParams(0, 30, 300, 120, false);
        headerText.setLayoutParams(headerParams);
        channelLayout.addView(headerText);

        ImageView divider = new ImageView(this);
        setImageAsset(divider, "dangbeipay_pay_style_item_line.png");
        RelativeLayout.LayoutParams dividerParams = LayoutScaler.layoutParams(0, 175, 300, 5, false);
        channelLayout.addView(divider, dividerParams);

        // phoneHintView is created empty at the bottom of the channel column. Other code reaches
        // it through the field.
        phoneHintView = new TextView(this);
        phoneHintView.setTextColor(Color.parseColor("#FF333333"));
        phoneHintView.setTextSize(WindowHelper.scaleSize(30) / displayMetrics.scaledDensity);
        phoneHintView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams hintParams = LayoutScaler.layoutParams(0, 830, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        phoneHintView.setLayoutParams(hintParams);
        channelLayout.addView(phoneHintView);

        //pay type items
        int num = 2;
        // The SMS item appears only when requestPayInfo set threeChannels, which happens when the
        // decoded vpimg is not "0".
        if (threeChannels) {
            num = 3;
        }
        for (int i = 0; i < num; i++) {
            RelativeLayout payItem = new RelativeLayout(this);
            // IDs follow a fixed scheme: item 101 + i, icon 111 + i, name 121 + i, giving WeChat
            // 101, Alipay 102 and SMS 103. showChannelQr and resetChannelStyle branch on these
            // item IDs. They read the icon as child 0 and the name as child 1, which relies on the
            // add order below.
            payItem.setId(i + 101);
            payItem.setGravity(Gravity.CENTER);
            ImageView payItemIcon = new ImageView(this);
            payItemIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            payItemIcon.setId(i + 111);
            TextView payItemName = new TextView(this);
            payItemName.setId(i + 121);
            payItemName.setTextSize(WindowHelper.scaleSize(36) / displayMetrics.scaledDensity);
            payItemName.setTextColor(Color.WHITE);
            payItemName.setAlpha(0.2f);
            payItemName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Items stack 120 apart, giving tops of 180, 300 and 420 for i = 0, 1 and 2.
            int top = 180 + i * 120;
            switch (i) {
                case 0:
                    // WeChat starts with its focused icon, while the other items start with their
                    // normal icons.
                    wechatChannelLayout = payItem;
                    payItemName.setText("微信");
                    setImageAsset(payItemIcon, "dangbeipay_weixin_foc.png");
                    break;
                case 1:
                    alipayChannelLayout = payItem;
                    payItemName.setText("支付宝");
                    setImageAsset(payItemIcon, "dangbeipay_zhifubao_nor.png");
                    break;
                case 2:
                    smsChannelLayout = payItem;
                    payItemName.setText("短信");
                    setImageAsset(payItemIcon, "dangbeipay_note_foc_nor.png");
                    break;
            }
            RelativeLayout.LayoutParams payItemParams = LayoutScaler.layoutParams(0, top, 300, 120, false);
            channelLayout.addView(payItem, payItemParams);
            RelativeLayout.LayoutParams payItemIconParams = LayoutScaler.layoutParams(60, 39, 50, 42, false);
            payItem.addView(payItemIcon, payItemIconParams);
            RelativeLayout.LayoutParams payItemNameParams = LayoutScaler.layoutParams(130, 0, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
            payItem.addView(payItemName, payItemNameParams);
            payItem.setEnabled(true);
            payItem.setFocusable(true);
            ImageView divider2 = new ImageView(this);
            setImageAsset(divider2, "dangbeipay_pay_style_item_line.png");
            RelativeLayout.LayoutParams divider2Params = LayoutScaler.layoutParams(0, 116, 300, 5, false);
            payItem.addView(divider2, divider2Params);
            //支付方式列表项的点击、焦点监听，短信项另有按键监听。
            payItem.setOnClickListener(new ChannelClickListener(this, i));
            payItem.setOnFocusChangeListener(new ChannelFocusListener(this));
            if (i == 2) {
                payItem.setOnKeyListener(new ChannelKeyListener(this, payItemIcon, payItemName, payItem));
            }
            //默认微信
            if (i == 0) {
                // Focus and content default to WeChat, so WeChat polling starts as soon as the
                // menu is built. This runs inside the loop, before the containers are added to
                // rootLayout.
                payItem.requestFocus();
                showChannelQr(wechatChannelLayout);
            }
        }
        rootLayout.addView(channelLayout);
        rootLayout.addView(contentLayout);
        // overlayLayout is added last so that popups draw above the content area.
        rootLayout.addView(overlayLayout);
    }

    /**
     * Styles the chosen item and rebuilds the content area. Switching to WeChat (101) or Alipay
     * (102) clears the content, the typed phone number and any running poll. For SMS (103), the
     * content is cleared and the phone page rebuilt only when arriving from Alipay or while
     * smsStep is 0, so a later SMS step is kept. Requires orderInfo.get(0) to hold ZhiFuJinE.
     */
    @SuppressLint("ResourceType")
    void showChannelQr(View view) {
        if (view != null) {
            //切换到微信或支付宝时，清空内容区并停止已有轮询。
            if (view.getId() == 101 || view.getId() == 102) {
              if (contentLayout != null) {
                  contentLayout.removeAllViews();
              }
                // Clearing phoneNumber means a later return to SMS shows an empty input box.
                phoneNumber = "";
                stopPolling();
            }
            if (view.getId() == 103) {
                if (lastFocusedId == 102) {
                    if (contentLayout != null) {
                        contentLayout.removeAllViews();
                    }
                } else {
                    if (smsStep == 0) {
                        if (contentLayout != null) {
                            contentLayout.removeAllViews();
                        }
                    }
                }
            }
            try {
                // The casts rely on the child order from showPayStyleMenu. Any exception is
                // printed and the item keeps its old text and icon, but the highlight background
                // below is still applied.
                TextView textView = (TextView) ((ViewGroup) view).getChildAt(1);
                textView.setTextColor(Color.parseColor("#FF333333"));
                textView.setAlpha(1f);
                ImageView imageView = (ImageView) ((ViewGroup) view).getChildAt(0);

                if (view.getId() == 101) {
                    setImageAsset(imageView, "dangbeipay_weixin_foc.png");
                } else if (view.getId() == 102) {
                    setImageAsset(imageView, "dangbeipay_zhifubao_foc.png");
                } else if (view.getId() == 103) {
                    setImageAsset(imageView, "dangbeipay_note_foc_black.png");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setBackgroundColor(Color.parseColor("#FFF0C41C"));
            contentLayout.setGravity(Gravity.CENTER);

            TextView priceText = new TextView(this);
            priceText.setTextColor(Color.parseColor("#ffffff"));

            priceText.setTextSize(WindowHelper.scaleSize(44) / displayMetrics.scaledDensity);
            priceText.setGravity(Gravity.CENTER_HORIZONTAL);
            priceText.setTag("ZhiFuJinE");
            SpannableStringBuilder builder1 = new SpannableStringBuilder("支付金额：" +
                    orderInfo.get(0).get("ZhiFuJinE").toString() + " 元");

            ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.parseColor("#FFF0C41C"));
            // The prefix "支付金额：" is five characters, so the colour span starts at index 5 and
            // covers exactly the amount. For an amount of "6.00" it spans 5 to 9, leaving the
            // trailing " 元" uncoloured.
            builder1.setSpan(redSpan1, 5, 5 + orderInfo.get(0).get("ZhiFuJinE").toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setText(builder1);
            RelativeLayout.LayoutParams priceParams = LayoutScaler.layoutParams(0, 65, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
            contentLayout.addView(priceText, priceParams);
            // Both QR pages reset smsStep and smsMode, so the next visit to SMS starts at phone
            // entry.
            if (view.getId() == 101) {
                showQrPage(wechatQrDrawable, "请用微信扫描二维码");
                smsStep = 0;
                smsMode = 0;
            }
            if (view.getId() == 102) {
                showQrPage(alipayQrDrawable, "请用支付宝扫描二维码");
                smsStep = 0;
                smsMode = 0;
            }
            if (view.getId() == 103) {
                // smsMode 1 makes the menu popup in onKeyDown dim the SMS page views instead of
                // the QR page.
                smsMode = 1;
                if (lastFocusedId == 102) {
                    showPhoneInputPage();
                } else {
                    if (smsStep == 0) {
                        showPhoneInputPage();
                    }
                }
            }
            // Polling starts only after the page is built. startWxPolling and startAlPolling do
            // nothing while their flag is already set.
            if (view.getId() == 101) {
                startWxPolling();
            }

            if (view.getId() == 102) {
                startAlPolling();
            }
            // lastFocusedId is updated last, so the SMS checks above compare against the
            // previously shown item.
            overlayShown = true;
            lastFocusedId = view.getId();
        }
    }

    /**
     * Undoes showChannelQr's styling on an item that is losing focus: dark background, white name
     * at alpha 0.5, and the normal icon for 101, 102 or 103. It touches neither the content area
     * nor polling.
     */
    @SuppressLint("ResourceType")
	void resetChannelStyle(View preFocused) {
        if (preFocused != null) {
            preFocused.setBackgroundColor(Color.parseColor("#FF232325"));

            try {
                TextView textView = (TextView) ((ViewGroup) preFocused).getChildAt(1);
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setAlpha(0.5f);
                ImageView imageView = (ImageView) ((ViewGroup) preFocused).getChildAt(0);

                if (preFocused.getId() == 101) {
                    setImageAsset(imageView, "dangbeipay_weixin_nor.png");
                } else if (preFocused.getId() == 102) {
                    setImageAsset(imageView, "dangbeipay_zhifubao_nor.png");
                } else if (preFocused.getId() == 103) {
                    setImageAsset(imageView, "dangbeipay_note_foc_nor.png");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ==================== 消息处理 ====================

    //发送消息到 Handler 处理。
    void postMessage(int result) {
        // uiHandler handles the code later, so the caller carries on at once. Codes posted in this
        // class are 1003, 1005, 1006, 1008 and 1010.
        Message msg = new Message();
        msg.what = result;
        uiHandler.sendMessage(msg);
    }

    // ==================== 二维码展示页 ====================

    private void showQrPage(Drawable qrDrawable, String tip) {
        //shop title
        TextView shopTitle = new TextView(this);
        // Adds the title, frame, QR image and tip below the price that showChannelQr has already
        // added. The tags set here are what fadeOutQrPage and restoreAlpha look up. A null
        // drawable leaves an empty white square.
        shopTitle.setTag("title");
        shopTitle.setText(productName);
        shopTitle.setTextColor(Color.parseColor("#FFFFFF"));
        shopTitle.setAlpha(0.6f);
        shopTitle.setSingleLine(true);
        shopTitle.setEllipsize(TextUtils.TruncateAt.END);
        shopTitle.setTextSize(WindowHelper.scaleSize(40) / displayMetrics.scaledDensity);
        shopTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams shopTitleParams = LayoutScaler.layoutParams(0, 138, 590, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        shopTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        shopTitle.setLayoutParams(shopTitleParams);
        contentLayout.addView(shopTitle);
        //qr border
        ImageView qrBorder = new ImageView(this);
        // The frame is 580 wide at offset 160 and the QR is 488 wide at 206. The QR therefore sits
        // 46 in from each side of the frame: 160 + 46 = 206 and 580 − 2 × 46 = 488.
        RelativeLayout.LayoutParams borderParams = LayoutScaler.layoutParams(160, 230, 580, 580, false);
        qrBorder.setLayoutParams(borderParams);
        setImageAsset(qrBorder, "dangbeipay_zxing_border_bg.png");
        contentLayout.addView(qrBorder);
        //qr
        ImageView qrImage = new ImageView(this);
        qrImage.setTag("erweima");
        RelativeLayout.LayoutParams qrParams = LayoutScaler.layoutParams(206, 276, 488, 488, false);
        qrImage.setLayoutParams(qrParams);
        qrImage.setBackgroundColor(Color.WHITE);
        qrImage.setImageDrawable(qrDrawable);
        contentLayout.addView(qrImage);

        TextView payTip = new TextView(this);
        payTip.setTag("title");
        payTip.setText(tip);
        payTip.setTextColor(Color.parseColor("#FFFFFF"));
        payTip.setAlpha(0.3f);
        payTip.setTextSize(WindowHelper.scaleSize(30) / displayMetrics.scaledDensity);
        payTip.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams tipParams = LayoutScaler.layoutParams(0, 830, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        payTip.setLayoutParams(tipParams);
        contentLayout.addView(payTip);
    }

    /**
     * Decodes an asset and sets it as the view's image. A missing asset's IOException is printed
     * and the view keeps its current image. currentBitmap is overwritten on every call, so it
     * always holds the latest decoded asset.
     */
    private void setImageAsset(ImageView imageView, String iconName) {
        try {
            currentBitmap = loadAssetBitmap(iconName);
            imageView.setImageBitmap(currentBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * try-with-resources closes the asset stream even if decoding fails. decodeStream returns null
     * for data it cannot decode.
     */
    private Bitmap loadAssetBitmap(String iconName) throws IOException {
        try (InputStream inputStream = assetManager.open(iconName)) {
            return BitmapFactory.decodeStream(inputStream, null, null);
        }
    }

    /**
     * Set by showPayStyleMenu, and null until the menu is first built.
     */
    TextView phoneHintView;

    /**
     * Builds the SMS phone entry page in contentLayout: hint, read-only input, get-code button,
     * numeric keypad, delete key and a hidden confirm button. Keypad keys use their digit 0 to 9
     * as view ID; the other controls use 11, 12, 14, 15 and 17. The two ranges never overlap, so
     * listener code can tell any key apart by its ID.
     */
    @SuppressLint({"ResourceType", "SetTextI18n"})
    private void showPhoneInputPage() {
        //phone hint
        TextView payTip = new TextView(this);
        payTip.setTag("title1");
        payTip.setTextSize(WindowHelper.scaleSize(26) / displayMetrics.scaledDensity);
        String registerHint = "短信支付仅支持电信、联通的手机用户" + "\n" + "短信验证码可能与实际产品名称不同，请放心充值";
        SpannableString str = new SpannableString(registerHint);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#e69310"));
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#e69310"));
        // Each span colours two characters of the first line, 7–8 and 10–11, because the end index
        // is exclusive.
        str.setSpan(span, 7, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        str.setSpan(span1, 10, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        payTip.setText(str);
        payTip.setAlpha(0.7f);
        payTip.setTextColor(Color.parseColor("#c1c3c8"));
        payTip.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams tipParams = LayoutScaler.layoutParams(0, 142, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        contentLayout.addView(payTip, tipParams);
        //phone input box
        phoneInput = new EditText(this);
        phoneInput.setTag("phoneNubmer");
        phoneInput.setId(15);
        // TYPE_NULL together with setFocusable(false) keeps the soft keyboard from opening. Digits
        // reach the box only through appendDigit, which sets the text directly.
        phoneInput.setInputType(InputType.TYPE_NULL);
        phoneInput.setHint(" 请输入手机号");
        // Starts from phoneNumber, which showChannelQr empties whenever WeChat or Alipay is
        // chosen.
        phoneInput.setText(phoneNumber);
        phoneInput.setTextSize(WindowHelper.scaleSize(36) / displayMetrics.scaledDensity);
        phoneInput.setTextColor(Color.WHITE);
        phoneInput.setTypeface(FontLoader.getInstance().loadTypeface(assetManager, "fonts/DIN_bold.ttf"));
        phoneInput.setFocusable(false);
        try {
            currentBitmap = loadAssetBitmap("input_box_nor.png");
            Drawable bg = new BitmapDrawable(currentBitmap);
            phoneInput.setBackgroundDrawable(bg);
        } catch (IOException e) {
            e.printStackTrace();
        }
        phoneInput.setPadding(30, 0, 0, 0);
        RelativeLayout.LayoutParams phoneInputParams = LayoutScaler.layoutParams(0, 227, 546, 100, false);
        phoneInputParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.addView(phoneInput, phoneInputParams);
        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
        phoneInput.setOnKeyListener(new PhoneKeyListener(this));
        //get verification code button
        getCodeButton = new Button(this);
        getCodeButton.setTag("getYzm");
        getCodeButton.setId(12);
        getCodeButton.setText("获取验证码");
        getCodeButton.setTextSize(WindowHelper.scaleSize(36) / displayMetrics.scaledDensity);
        getCodeButton.setTextColor(Color.parseColor("#ffffff"));
        getCodeButton.setGravity(Gravity.CENTER);
        getCodeButton.setPadding(0, 2, 0, 0);
        // Same position and size as the confirm button further down, which starts hidden. The two
        // therefore occupy one slot and only one is visible at a time.
        RelativeLayout.LayoutParams getCodeParams = LayoutScaler.layoutParams(177, 740, 546, 100, false);
        getCodeButton.setLayoutParams(getCodeParams);
        setButtonAsset(getCodeButton, "input_box_nor.png");
        getCodeButton.setOnFocusChangeListener(new CommitFocusListener(this));
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));
        getCodeButton.setOnKeyListener(new GetCodeKeyListener(this));
        contentLayout.addView(getCodeButton);
        //keyboard
        int number = 0;
        // Rows 0 and 1 each get four keys, numbered 1–4 and 5–8 by the pre-increment. Row 2 stops
        // after two keys: j = 0 takes 9 and j = 1 takes ID and label 0. Keys step 130 across and
        // 120 down, so key 0 sits at 205 + 130 = 335 and 380 + 240 = 620.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                //the last row shows only two keys
                if (i == 2 && j > 1) {
                    break;
                }
                Button digitButton = new Button(this);
                digitButton.setTag("button");
                if (i == 2 && j == 1) {
                    digitButton.setId(0);
                    digitButton.setText(String.valueOf(0));
                } else {
                    digitButton.setId(++number);
                    digitButton.setText(String.valueOf(number));
                }
                digitButton.setTextSize(WindowHelper.scaleSize(50) / displayMetrics.scaledDensity);
                digitButton.setTextColor(Color.parseColor("#ffffff"));
                digitButton.setTypeface(FontLoader.getInstance().loadTypeface(assetManager, "fonts/DIN_bold.ttf"));
                digitButton.setGravity(Gravity.CENTER);
                digitButton.setPadding(0, 2, 0, 0);
                int left = 205 + j * 130;
                int top = 380 + i * 120;
                RelativeLayout.LayoutParams params = LayoutScaler.layoutParams(left, top, 100, 100, false);
                digitButton.setLayoutParams(params);
                setButtonAsset(digitButton, "keyboard_nor.png");
                contentLayout.addView(digitButton);
                digitButton.setOnFocusChangeListener(new DigitFocusListener(this, digitButton));
                digitButton.setOnClickListener(new DigitClickListener(this));
                digitButton.setOnKeyListener(new DigitKeyListener(this));
            }
        }
        //time button
        ImageButton timeButton = new ImageButton(this);
        // The focusable ImageButton carries the delete listeners. deleteButton below is a plain
        // image placed at 529 inside the button's 465–695 span, so its centre at 579 nearly
        // matches the button's 580. It is drawn on top because it is added later.
        timeButton.setId(11);
        timeButton.setTag("button1");
        timeButton.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams timeButtonParams = LayoutScaler.layoutParams(465, 620, 230, 100, false);
        timeButton.setLayoutParams(timeButtonParams);
        try {
            currentBitmap = loadAssetBitmap("time_box_nor.png");
            Drawable bg = new BitmapDrawable(currentBitmap);
            timeButton.setBackgroundDrawable(bg);
        } catch (IOException e) {
            e.printStackTrace();
        }
        timeButton.setOnFocusChangeListener(new DeleteFocusListener(this, timeButton));
        timeButton.setOnClickListener(new DeleteClickListener(this));
        contentLayout.addView(timeButton);
        //delete button
        deleteButton = new ImageView(this);
        deleteButton.setId(17);
        try {
            currentBitmap = loadAssetBitmap("dangbeipay_delete.png");
            Drawable del = new BitmapDrawable(currentBitmap);
            deleteButton.setImageDrawable(del);
        } catch (IOException e) {
            e.printStackTrace();
        }
        deleteButton.setTag("button1");
        deleteButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams deleteParams = LayoutScaler.layoutParams(529, 620, 100, 100, false);
        deleteButton.setLayoutParams(deleteParams);
        contentLayout.addView(deleteButton);
        //commit button
        commitButton = new Button(this);
        commitButton.setTag("buttonCommit");
        commitButton.setId(14);
        commitButton.setText("确认");
        commitButton.setTextSize(WindowHelper.scaleSize(36) / displayMetrics.scaledDensity);
        commitButton.setTextColor(Color.parseColor("#ffffff"));
        commitButton.setGravity(Gravity.CENTER);
        commitButton.setPadding(0, 2, 0, 0);
        RelativeLayout.LayoutParams commitParams = LayoutScaler.layoutParams(177, 740, 546, 100, false);
        commitButton.setLayoutParams(commitParams);
        setButtonAsset(commitButton, "input_box_nor.png");
        commitButton.setOnFocusChangeListener(new CommitFocusListenerBack(this));
        commitButton.setOnClickListener(new CommitClickListener(this));
        contentLayout.addView(commitButton);
        // Hidden at first, so the get-code button in the same slot is the one the user sees.
        commitButton.setVisibility(View.GONE);
    }

    /**
     * Starts a new SmsRequestThread on each call, handing it this activity.
     */
    final void startSmsRequestThread() {
        new SmsRequestThread(this).start();
    }

    //输入手机号时在第 3、8 位后插入空格分隔。
    void appendDigit(int buttonNum) {
        // At phone entry (smsStep 0), a space goes in front of the digit typed when the text is 3
        // or 8 characters long. Typing 13812345678 therefore gives "138 1234 5678", 13 characters.
        // In later steps digits are appended with no spacing.
        if (smsStep == 0) {
            int length = phoneNumber.length();
            if (length == 3 || length == 8) {
                phoneNumber += " " + buttonNum;
                phoneInput.setText(phoneNumber);
            } else {
                phoneNumber += buttonNum;
                phoneInput.setText(phoneNumber);
            }
        } else {
            phoneNumber += buttonNum;
            phoneInput.setText(phoneNumber);
        }
    }

    /**
     * Like setImageAsset, but the decoded asset becomes the button's background. On IOException
     * the old background stays.
     */
    void setButtonAsset(Button button, String iconName) {
        try {
            currentBitmap = loadAssetBitmap(iconName);
            Drawable bg = new BitmapDrawable(currentBitmap);
            button.setBackgroundDrawable(bg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same for an ImageButton, setting the asset as its background rather than its image.
     */
    void setImageButtonAsset(ImageButton imageButton, String iconName) {
        try {
            currentBitmap = loadAssetBitmap(iconName);
            Drawable bg = new BitmapDrawable(currentBitmap);
            imageButton.setBackgroundDrawable(bg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ==================== 短信支付 ====================

    //提交短信验证码。
    final void sendVerifyCode(String pid, String order, String mobile, String code, String userNo) {
        // The sign value is SignUtil.sign applied to userNo followed by signSecret. Status "0000"
        // posts 1008 and any other status posts 1010. A response with an error field, or one that
        // fails to parse, posts nothing.
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("order", order);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("user_no", userNo);
        params.put("sign", SignUtil.sign(userNo + signSecret));
        ArrayList<HashMap<String, Object>> reList = new ArrayList<>();
        String response = HttpClient.post(SEND_VERIFY_CODE_URL, "", params);
        PayLogUtils.e("sendCode info" + response);
        try {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject json = new JSONObject(response);
            if (json.has("error")) {
                map.put("error", json.opt("error"));
            } else {
                String status = json.optString("status");
                if ("0000".equals(status)) {
                    postMessage(1008);
                } else {
                    postMessage(1010);
                }
                map.put("error", "");
            }
            reList.add(map);
            json.optString("info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests SMS payment, sending the current orderNo as user_no plus both manifest keys.
     * String.valueOf turns a null key into the text "null". On error the single map holds the
     * error text with empty zt and info. Otherwise it holds DingDanHao from order_no, zt from
     * status, info and an empty error. A parse failure gives an empty list, so callers must check
     * the size before get(0).
     */
    final ArrayList<HashMap<String, Object>> requestSmsPay(String pid, String order, String mobile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("order", order);
        params.put("mobile", mobile);
        params.put("user_no", orderNo);
        params.put("dbkey", String.valueOf(dbKey));
        params.put("appidkey", String.valueOf(appKey));
        params.put("pchannel", channel);
        params.put("sdkversion", "1.7");
        ArrayList<HashMap<String, Object>> reList = new ArrayList<>();
        String response = HttpClient.post(SMS_PAY_URL, "", params);
        Log.e("xcc", "sms info:" + response);
        try {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject json = new JSONObject(response);
            if (json.has("error")) {
                map.put("error", json.opt("error"));
                map.put("zt", "");
                map.put("info", "");
                reList.add(map);
            } else {
                map.put("DingDanHao", json.opt("order_no"));
                map.put("zt", json.opt("status"));
                map.put("info", json.opt("info"));
                map.put("error", "");
                reList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reList;
    }

    /**
     * Returns one map holding either error, or channel, code and message. A response that fails to
     * parse gives an empty list.
     */
    private ArrayList<HashMap<String, Object>> requestPayChannel(String channel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", channel);
        ArrayList<HashMap<String, Object>> reList = new ArrayList<>();
        String response = HttpClient.post(GET_CHANNEL_URL, "", params);
        try {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject json = new JSONObject(response);
            if (json.has("error")) {
                map.put("error", json.opt("error"));
            } else {
                map.put("channel", json.opt("channel"));
                map.put("code", json.opt("code"));
                map.put("message", json.opt("message"));
            }
            reList.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reList;
    }

    /**
     * Sends every value encoded with Base64Codec together with a signature over the raw values,
     * and decodes the reply into a single map. As side effects it sets threeChannels and rebuilds
     * both layout-parameter fields.
     */
    private ArrayList<HashMap<String, Object>> requestPayInfo(String pid, String pname, String pprice, String pdesc, String channel, String order, String extra, String sdkVersion, String deviceId, String versionName) {
        // Truncation happens before both encoding and signing, so the signed text and the sent
        // pname match. A 45-character name is cut to its first 30.
        if (pname.length() > 30) {
            pname = pname.substring(0, 30);
        }
        HashMap<String, String> params = new HashMap<>();
        StringBuilder tmpStr = new StringBuilder();
        PayLogUtils.d("encodePid = " + Base64Codec.encode(pname) + ",decodePid = " + Base64Codec.decode(Base64Codec.encode(pname)));
        params.put("pid", Base64Codec.encode(pid));
        params.put("pname", Base64Codec.encode(pname));
        params.put("pdesc", Base64Codec.encode(pdesc));
        params.put("dbkey", Base64Codec.encode(dbKey));
        params.put("vername", Base64Codec.encode(versionName));
        params.put("deviceid", Base64Codec.encode(deviceId));
        params.put("appidkey", Base64Codec.encode(appKey));
        params.put("total_fee", Base64Codec.encode(pprice));
        params.put("sdkversion", Base64Codec.encode(sdkVersion));

        // The signed text uses the raw, unencoded values in this fixed order, each written as
        // key=value&, followed by the salt constant. order, extra and pchannel are sent but not
        // covered by the signature.
        tmpStr.append("pid=").append(pid).append("&");
        tmpStr.append("pname=").append(pname).append("&");
        tmpStr.append("pdesc=").append(pdesc).append("&");
        tmpStr.append("dbkey=").append(dbKey).append("&");
        tmpStr.append("vername=").append(versionName).append("&");
        tmpStr.append("deviceid=").append(deviceId).append("&");
        tmpStr.append("appidkey=").append(appKey).append("&");
        tmpStr.append("total_fee=").append(pprice).append("&");
        tmpStr.append("sdkversion=").append(sdkVersion).append("&");
        tmpStr.append("YOUR_SIGN_SALT");
        PayLogUtils.d("----parmas = " + tmpStr.toString());

        String sign = SignUtil.sign(tmpStr.toString());
        // The signature itself is encoded with Base64Codec before sending, like the other fields.
        params.put("sign", Base64Codec.encode(sign));
        params.put("order", Base64Codec.encode(order));
        params.put("extra", Base64Codec.encode(extra));
        params.put("pchannel", Base64Codec.encode(channel));

        ArrayList<HashMap<String, Object>> reList = new ArrayList<>();
        String response = HttpClient.post(PAY_INFO_URL, "", params);
        PayLogUtils.d("getPayInfo result = " + response);
        try {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject json = new JSONObject(response);
            if (json.has("error")) {
                // On error, the map holds only the decoded error text, so loadPayInfo finds no
                // DingDanHao and treats the reply as empty.
                map.put("error", Base64Codec.decode((String) json.opt("error")));
            } else {
                String wximg = Base64Codec.decode((String) json.opt("wximg"));
                String alimg = Base64Codec.decode((String) json.opt("alimg"));
                String totalFee = Base64Codec.decode((String) json.opt("Total_fee"));
                String body = Base64Codec.decode((String) json.opt("Body"));
                String outTradeNo = Base64Codec.decode((String) json.opt("Out_trade_no"));

                map.put("wximg", wximg);
                map.put("alimg", alimg);
                map.put("ZhiFuJinE", totalFee);
                map.put("ZhiFuNeiRong", body);
                map.put("DingDanHao", outTradeNo);
                map.put("vpimg", Base64Codec.decode(String.valueOf(json.opt("vpimg"))));
                map.put("pid", Base64Codec.decode(String.valueOf(json.opt("pid"))));
                // threeChannels decides whether showPayStyleMenu adds the SMS item. Any decoded
                // vpimg other than "0" enables it.
                threeChannels = !Base64Codec.decode(json.optString("vpimg")).equals("0");
                // Both layout-parameter fields are rebuilt with the same arguments that
                // createLayouts used.
                contentLayoutParams = LayoutScaler.layoutParams(300, 0, 900, 900, false);
                channelLayoutParams = LayoutScaler.layoutParams(0, 0, 300, 900, false);
                map.put("error", "");
            }
            // Exactly one map is added on success or on error. A parse failure leaves the list
            // empty.
            reList.add(map);
        } catch (JSONException e) {
            PayLogUtils.d("e....JSONException = " + e.toString());
            e.printStackTrace();
        }
        return reList;
    }

    //构建带图标（1 为对勾，其它为叉号）和文字的提示视图。
    View buildStatusView(int iconType, String textInfo) {
        // Returns a centred box holding the status icon and the text. The caller adds it to a
        // container such as overlayLayout.
        RelativeLayout mainLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams mainLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.setLayoutParams(mainLayoutParams);

        LinearLayout contentLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams contentParams =
                new RelativeLayout.LayoutParams(screenWidth / 2 - DensityUtil.dpToPx(this, 130.0F), screenHeight / 10);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setGravity(Gravity.CENTER);

        try {
            InputStream imageStream = assetManager.open("dangbeipay_kuang.png");
            Drawable background = Drawable.createFromStream(imageStream, "dangbeipay_kuang");
            imageStream.close();
            // createFromStream returns null for undecodable data, which leaves the box with no
            // background.
            contentLayout.setBackgroundDrawable(background);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ImageView statusImg = new ImageView(this);
        ViewGroup.LayoutParams statusImgParams =
                new ViewGroup.LayoutParams(DensityUtil.dpToPx(this, 30.0F), DensityUtil.dpToPx(this, 30.0F));
        statusImg.setLayoutParams(statusImgParams);
        try {
            InputStream imageStream;
            Drawable background;
            // Any value other than 1 gives the cross. onKeyDown passes 2 for the channel popup, so
            // that popup shows the cross icon.
            if (iconType == 1) {
                imageStream = assetManager.open("dangbeipay_gou.png");
                background = Drawable.createFromStream(imageStream, "dangbeipay_gou");
                statusImg.setBackgroundDrawable(background);
            } else {
                imageStream = assetManager.open("dangbeipay_cha.png");
                background = Drawable.createFromStream(imageStream, "dangbeipay_cha");
                statusImg.setBackgroundDrawable(background);
            }
            imageStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        contentLayout.addView(statusImg);
        TextView tv = new TextView(this);
        tv.setText(textInfo);
        tv.setTextSize(DensityUtil.densityToSize(screenDensityDpi) - DensityUtil.dpToPx(this, 2.0F));
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setPadding(DensityUtil.dpToPx(this, 10.0F), 0, 0, 0);

        contentLayout.addView(tv);
        mainLayout.addView(contentLayout);
        return mainLayout;
    }

    //payType 为 1 时查询支付宝订单，为 0 时查询微信订单。
    ArrayList<HashMap<String, Object>> queryPayState(String order, int payType) {
        // Both query endpoints get the same parameters: out_trade_no, a sign made from the order
        // plus signSecret, and dbkey.
        HashMap<String, String> params = new HashMap<>();
        params.put("out_trade_no", order);
        params.put("sign", SignUtil.sign(order + signSecret));
        params.put("dbkey", String.valueOf(dbKey));

        ArrayList<HashMap<String, Object>> reList = new ArrayList<>();
        String response = null;
        // Any payType other than 0 or 1 leaves response null.
        if (payType == 1) {
            response = HttpClient.post(ALIPAY_ORDER_QUERY_URL, "", params);
        } else if (payType == 0) {
            response = HttpClient.post(WECHAT_ORDER_QUERY_URL, "", params);
        }
        PayLogUtils.d("paystate info = " + response);
        try {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject json = new JSONObject(response);
            PayLogUtils.d("trade_state info = " + json.opt("trade_state"));
            // A missing trade_state is reported as CLOSED and a missing back as the string "null".
            // Callers therefore find both keys whenever the list is non-empty.
            if (json.has("trade_state")) {
                map.put("ZhiFuZhuangTai", json.opt("trade_state"));
            } else {
                map.put("ZhiFuZhuangTai", "CLOSED");
            }
            if (json.has("back")){
                map.put("back", json.getString("back"));
            }else{
                map.put("back", "null");
            }
            reList.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reList;
    }

    // ==================== 轮询 ====================

    private void startWxPolling() {
        // pollingThread is replaced by the new thread. showChannelQr calls stopPolling before
        // reaching here for 101 and 102, so the old thread is interrupted first. wxPolling and
        // alPolling are only read in this file, never set.
        if (!wxPolling) {
            pollingThread = new WxPollThread(this);
            pollingThread.start();
        }
    }

    private void startAlPolling() {
        if (!alPolling) {
            pollingThread = new AlPollThread(this);
            pollingThread.start();
        }
    }
    /**
     * Puts back and Out_trade_no into the launching intent's extras and returns that intent with
     * RESULT_OK. getExtras returns a copy, so putExtras is needed to write the values back. If the
     * intent had no extras, neither value is added, yet RESULT_OK is still returned.
     */
    final void finishWithResult(int result) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            bundle.putInt("back", result);
            bundle.putString("Out_trade_no", orderNo);
            intent.putExtras(bundle);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // ==================== 弹出框遮罩 ====================

    final void fadeOutForOverlay() {
        //在弹出框显示前，降低短信支付页主要元素的透明度。
        if (contentLayout.findViewWithTag("ZhiFuJinE") != null) {
            // Dims the SMS page views to alpha 0.1 before a popup, skipping any tag that is not
            // present. Which buttons are dimmed follows smsStep: getYzm at step 0, otherwise
            // getYzmRetry, buttonBack and buttonCommit.
            contentLayout.findViewWithTag("ZhiFuJinE").setAlpha(0.1f);
        }
        if (contentLayout.findViewWithTag("phoneNubmer") != null) {
            contentLayout.findViewWithTag("phoneNubmer").setAlpha(0.1f);
        }
        if (contentLayout.findViewWithTag("title") != null) {
            rootLayout.findViewWithTag("title").setAlpha(0.1f);
        }
        if (contentLayout.findViewWithTag("title1") != null) {
            rootLayout.findViewWithTag("title1").setAlpha(0.1f);
        }
        if (smsStep == 0) {
            if (contentLayout.findViewWithTag("getYzm") != null) {
                contentLayout.findViewWithTag("getYzm").setAlpha(0.1f);
            }
        } else {
            if (contentLayout.findViewWithTag("getYzmRetry") != null) {
                contentLayout.findViewWithTag("getYzmRetry").setAlpha(0.1f);
            }
            if (contentLayout.findViewWithTag("buttonBack") != null) {
                contentLayout.findViewWithTag("buttonBack").setAlpha(0.1f);
            }
            if (contentLayout.findViewWithTag("buttonCommit") != null) {
                contentLayout.findViewWithTag("buttonCommit").setAlpha(0.1f);
            }
        }
    }

    /**
     * The QR page counterpart, used by the menu popup when smsMode is 0. It dims the QR image,
     * price and title to 0.1.
     */
    final void fadeOutQrPage() {
        if (contentLayout.findViewWithTag("erweima") != null) {
            contentLayout.findViewWithTag("erweima").setAlpha(0.1f);
        }
        if (contentLayout.findViewWithTag("ZhiFuJinE") != null) {
            contentLayout.findViewWithTag("ZhiFuJinE").setAlpha(0.1f);
        }
        if (contentLayout.findViewWithTag("title") != null) {
            contentLayout.findViewWithTag("title").setAlpha(0.1f);
        }
    }

    // ==================== 弹出框与按键处理 ====================

    final void restoreAlpha() {
        //弹出框消失后，恢复主区域透明度。
        if (contentLayout.findViewWithTag("ZhiFuJinE") != null) {
            // The price, phone box and SMS buttons return to alpha 1.0, while the QR image and the
            // titles return to 0.7. As in fadeOutForOverlay, smsStep picks which buttons are
            // restored.
            contentLayout.findViewWithTag("ZhiFuJinE").setAlpha(1.0f);
        }
        if (contentLayout.findViewWithTag("erweima") != null) {
            contentLayout.findViewWithTag("erweima").setAlpha(0.7f);
        }
        if (contentLayout.findViewWithTag("phoneNubmer") != null) {
            contentLayout.findViewWithTag("phoneNubmer").setAlpha(1.0f);
        }
        if (smsStep == 0) {
            if (contentLayout.findViewWithTag("getYzm") != null) {
                contentLayout.findViewWithTag("getYzm").setAlpha(1.0f);
            }
        } else {
            if (contentLayout.findViewWithTag("getYzmRetry") != null) {
                contentLayout.findViewWithTag("getYzmRetry").setAlpha(1.0f);
            }
            if (contentLayout.findViewWithTag("buttonBack") != null) {
                contentLayout.findViewWithTag("buttonBack").setAlpha(1.0f);
            }
            if (contentLayout.findViewWithTag("buttonCommit") != null) {
                contentLayout.findViewWithTag("buttonCommit").setAlpha(1.0f);
            }
        }
        // The titles are looked up from rootLayout, so a match in any container is restored.
        if (rootLayout.findViewWithTag("title") != null) {
            rootLayout.findViewWithTag("title").setAlpha(0.7f);
        }
        if (rootLayout.findViewWithTag("title1") != null) {
            rootLayout.findViewWithTag("title1").setAlpha(0.7f);
        }
    }

    /**
     * Back closes a popup first, and otherwise stops polling and posts ResetTask. Three quick menu
     * presses show channelCode in a popup for 3000 ms. The method always returns false, so the
     * event is never reported as consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键
            if (overlayShown) {
                //有弹出框时先关闭弹出框。
                if (overlayView != null) {
                    // Emptying overlayLayout closes the popup. Normally the dimmed views are then
                    // restored. When mainButtonsDisabled is set, both flags are cleared instead
                    // and the views tagged mainButton0 to mainButton2 become focusable again; that
                    // branch needs all three tags present in contentLayout.
                    overlayLayout.removeAllViews();
                    overlayView = null;
                    if (!mainButtonsDisabled) {
                        restoreAlpha();
                    } else {
                        overlayShown = false;
                        mainButtonsDisabled = false;
                        contentLayout.findViewWithTag("mainButton0").setFocusable(true);
                        contentLayout.findViewWithTag("mainButton1").setFocusable(true);
                        contentLayout.findViewWithTag("mainButton2").setFocusable(true);
                    }
                } else {
                    // With overlayShown set but no popup open, Back stops polling, which also
                    // clears overlayShown, and posts ResetTask.
                    stopPolling();
                    scheduleMenuReset();
                }
            } else {
                scheduleMenuReset();
                // Even without overlayShown, any poll thread is interrupted here so that it stops
                // querying.
                if (pollingThread != null) {
                    pollingThread.interrupt();
                    pollingThread = null;
                }
            }
        }

        //800ms 内连续按三次菜单键时，弹出渠道信息提示。
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Each gap is measured from the previous press and must be under 800 ms. First press:
            // the count goes 0 → 1. Second press 300 ms later: 2. Third press 300 ms after that:
            // the popup opens and the count resets to 0. A gap over 800 ms sets a non-zero count
            // back to 1.
            if (menuPressCount == 2 && System.currentTimeMillis() - lastMenuKeyTime < 800) {
                menuPressCount = 0;
                if (!TextUtils.isEmpty(channelCode)) {
                    if (smsMode > 0) {
                        fadeOutForOverlay();
                    } else {
                        fadeOutQrPage();
                    }
                    overlayView = buildStatusView(2, channelCode);
                    overlayLayout.addView(overlayView);
                    // The Handler is created on the main thread, where key events arrive, so
                    // OverlayHideTask runs there 3000 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new OverlayHideTask(this), 3000);
                }
            } else {
                if (System.currentTimeMillis() - lastMenuKeyTime > 800) {
                    if (menuPressCount != 0) {
                        menuPressCount = 1;
                    } else {
                        menuPressCount++;
                    }
                } else {
                    menuPressCount++;
                }
                lastMenuKeyTime = System.currentTimeMillis();
            }
            PayLogUtils.e("菜单键 " + menuPressCount);
        }
        return false;
    }

    /**
     * retryCount is cleared at once. ResetTask is posted with zero delay, so it runs on uiHandler
     * after the current key event has been handled, not inside it.
     */
    private void scheduleMenuReset() {
        retryCount = 0;
        uiHandler.postDelayed(new ResetTask(this), 0);
    }

    /**
     * Interrupts the poll thread, cancels timerTask if one exists, and clears overlayShown. The
     * wxPolling and alPolling flags are left as they are.
     */
    private void stopPolling() {
        if (pollingThread != null) {
            pollingThread.interrupt();
            pollingThread = null;
        }
        if (timerTask != null) {
            // cancel only stops future runs of the task; the timerTask reference itself is kept.
            timerTask.cancel();
        }
        overlayShown = false;
    }

    @Override
    protected void onDestroy() {
        // destroyed is set before anything is released. Only currentBitmap, the most recently
        // decoded asset, is recycled, while the earlier decoded bitmaps are left as they are.
        destroyed = true;
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        alipayQrDrawable = null;
        wechatQrDrawable = null;
        if (pollingThread != null) {
            pollingThread.interrupt();
            pollingThread = null;
        }
        super.onDestroy();
        // System.gc only asks the runtime to collect; it does not force a collection.
        System.gc();
    }

    /**
     * Field initialisers run during construction, before onCreate. uiHandler therefore exists when
     * checkRequiredParams posts to it, even though it is declared last.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new UiHandler(this);
}
