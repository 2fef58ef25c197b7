/*
 * Collects a feedback report (problem or suggestion, description, optional phone, up to four
 * pictures and, for problems, the app log) and submits it through an RxJava chain. The pictures
 * are compressed and converted to integer codes one by one, and the log file is zipped and
 * converted to a code. These optional streams are joined in submitFeedback and passed to
 * submitRequest, which obtains a ticket before sending. The activity observes the result on the
 * main thread, showing a waiting dialog while the request runs. It keeps the subscription so
 * onDestroy can dispose it.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.exception.UnableStorageException;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.FileUtils;
import com.evvedor.zwfw.utils.LogUtils;
import com.evvedor.zwfw.utils.StringUtils;
import com.evvedor.zwfw.zhuji.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, Observer<Boolean> {

    // 反馈类型（1问题，2建议）
    private int feedbackType = 1;

    private TextView troubleTypeView;
    private TextView proposalTypeView;
    private EditText contentInput;
    private EditText mobileInput;
    private TextView uploadLogView;
    private View submitButton;
    /**
     * Holds the preview items for the chosen pictures; onActivityResult inserts new items ahead of
     * its later children.
     */
    LinearLayout imageContainer;

    View addImageButton;

    // 上传错误日志
    private boolean uploadLog = true;


    /**
     * Shared presenter taken from the factory; only submitRequest uses it, to obtain the ticket.
     */
    private UserPresenter presenter = PresenterFactory.getOrCreate(UserPresenter.class);
    private Disposable submission; // 提交请求，onDestroy时释放


    /**
     * 提交申请
     */
    private Observable<Boolean> submitFeedback(int feedbackType, String content,
                                       Observable<List<Integer>> listObservable,String phone, Observable<Integer> logObservable) {
        // Chooses one of four chains depending on which optional streams exist, so a missing
        // stream never blocks the zip.
        Observable<Boolean> observable;
        if (listObservable != null && logObservable != null) {
            // With both streams present, the log code is appended to the picture codes so that a
            // single list reaches flatMap.
            observable = Observable.zip(listObservable, logObservable, new BiFunction<List<Integer>, Integer, List<Integer>>() {
                @Override
                public List<Integer> apply(List<Integer> integers, Integer integer) throws Exception {
                    integers.add(integer);
                    return integers;
                }
            }).flatMap(new Function<List<Integer>, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> apply(List<Integer> integers) throws Exception {
                    // 排除最后一个
                    List<Integer> images = null;
                    // 日志最后提交
                    Integer log = integers.get(integers.size() - 1);
                    // Example: picture codes [7, 8] and log code 9 give [7, 8, 9], so log is 9 and
                    // images is [7, 8]; a single-element list leaves images null.
                    if (integers.size() > 1) {
                        images = integers.subList(0, integers.size() - 1);
                    }
                    return submitRequest(feedbackType, content, phone, images, log);
                }
            });
        } else if (listObservable != null){
            observable = listObservable.flatMap(new Function<List<Integer>, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> apply(List<Integer> images) throws Exception {
                    return submitRequest(feedbackType, content, phone, images, null);
                }
            });
        } else if (logObservable != null){
            observable = logObservable.flatMap(new Function<Integer, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> apply(Integer log) throws Exception {
                    return submitRequest(feedbackType, content, phone, null, log);
                }
            });
        } else {
            // With neither stream present, the ticket request is the whole chain.
            observable = submitRequest(feedbackType, content, phone, null, null);
        }
        return observable;
    }

    /**
     * Every branch of submitFeedback ends here, so the ticket request always runs after the files
     * are processed and before the feedback is sent.
     */
    Observable<Boolean> submitRequest(int feedbackType, String content, String phone, List<Integer> images, Integer log) {
        // 申请获取ticket，再提交服务申请
        return presenter.requestTicket("", false).flatMap(
                // 申请提交
                new UploadFeedbackFunction(this, feedbackType, content, images, phone, log));
    }

    /**
     * 处理上传文件和提交业务
     */
    private Observable<Boolean> uploadAndSubmit(int feedbackType, String content,
                                         List<String> images,String phone, boolean uploadLog) {
        // 处理图片上传
        Observable<List<Integer>> listObservable = null;
        // A null or empty list skips picture processing, and listObservable stays null.
        if (images != null && images.size() > 0) {
            // 逐个处理图片
            final List<Observable<Integer>> list = new ArrayList<>();
            // Each picture becomes its own stream: compressImage runs on the io scheduler, and
            // FeedbackCodeFunction turns the result into an integer code.
            for (String path: images) {
                Observable<Integer> observable = compressImage(path)
                        .flatMap(new FeedbackCodeFunction(this));
                list.add(observable);
            }
            // zip emits only after every picture stream has emitted, and any single failure fails
            // the whole submission.
            listObservable = Observable.zip(list, new IntegerArrayToListMapper(this));
        }

        // 是问题反馈且上传日志
        Observable<Integer> logObservable = null;
        // The log is attached only for problem reports (type 1) with the log option on; a
        // suggestion ignores the flag even if it is still set.
        if (feedbackType == 1 && uploadLog) {
            try {
                File logDir = FileUtils.getStorageDir(AppManager.getContext(), "log");
                File file = new File(logDir, "log4j.log");
                // A missing log file is not an error; the submission simply goes ahead without a
                // log code.
                if (file.isFile()) {
                    logObservable = readLogFile(file)
                            .flatMap(new CodeRequestMapper(this));
                }
            } catch (UnableStorageException e) {
                // Lack of storage access is logged and swallowed, so the feedback is still sent
                // without the log.
                LogUtils.debug(tag, "日志文件无法读取，没有存储读取权限");
            }
        }

        return submitFeedback(feedbackType, content, listObservable, phone, logObservable);
    }

    /**
     * Reading and zipping the log happens in LogZipSource, which this method subscribes on the io
     * scheduler.
     */
    private Observable<String> readLogFile(final File file) {
        return Observable.create(new LogZipSource(this, file))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Subscribed on the io scheduler, so picture work stays off the main thread.
     */
    private Observable<String> compressImage(String path) {
        return Observable.create(new NetworkAwareSource(this, path)).subscribeOn(Schedulers.io());
    }

    /**
     * Keeps the disposable for onDestroy and shows the waiting dialog before any work begins.
     */
    @Override
    public void onSubscribe(Disposable d) {
        submission = d;
        WattingDialog.showWithMessage(getFragmentManager(), tag, "正在提交");
    }

    @Override
    public void onNext(Boolean aBoolean) {
        onSubmitSuccess(aBoolean);
    }

    /**
     * Any emitted value counts as success, whatever its Boolean value, and the screen is closed
     * right away.
     */
    public void onSubmitSuccess(Boolean aBoolean) {
        AppManager.showToast("提交成功");
        finish();
    }

    /**
     * The error path must dismiss the dialog itself, because onComplete is not called after an
     * error.
     */
    @Override
    public void onError(Throwable e) {
        WattingDialog.dismissCurrent();
        LogUtils.info(tag, "意见反馈提交失败", e);
        AppManager.showToast("提交失败("+ Error.getErrorMsg(e, "未知错误") + ")");
    }

    @Override
    public void onComplete() {
        WattingDialog.dismissCurrent();
    }

    // 已选择图片
    List<SelectImageActivity.Image> selectedImages = new ArrayList<>();
    /**
     * Request code 1 matches the picture picker started from the add_image click.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String[] paths = data.getStringArrayExtra("paths");
            // Empty paths are skipped, so only real pictures are counted toward the limit of four.
            for (String path : paths) {
                if (StringUtils.isNotEmpty(path)) {
                    // 分别增加选择的图片
                    selectedImages.add(new SelectImageActivity.Image(new File(path), 0));
                    RelativeLayout item = createImageItem();
                    // The index selectedImages.size() - 1 places each preview after the ones
                    // already added, keeping selection order.
                    imageContainer.addView(item, selectedImages.size() - 1);
                    com.bumptech.glide.Glide.with(this).load(path).into((ImageView) item.getChildAt(0));
                }
            }
            // Four pictures is the limit; the add button is hidden so the picker cannot be opened
            // again.
            if (selectedImages.size() >= 4) {
                addImageButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_type_trouble:
                // 选择问题反馈
                selectType(1);
                break;
            case R.id.select_type_proposal:
                // 选择建议反馈
                selectType(2);
                break;
            case R.id.add_image:
                // The picker is told how many more pictures may be chosen; for example, with one
                // picture selected, maxCount is 3.
                int selectNum = 4 - selectedImages.size();
                if (selectNum > 0) {
                    // 可以继续选择
                    Intent intent = new Intent(this, SelectImageActivity.class);
                    intent.putExtra("maxCount", selectNum);
                    intent.putExtra("optionOriginal", false);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.select_upload_log:
                // Toggles the log flag and swaps the radio icon; bounds must be set because
                // setCompoundDrawables uses the drawable's bounds.
                uploadLog = !uploadLog;
                Drawable drawable = null;
                // 更改状态
                if (uploadLog) {
                    drawable = getResources().getDrawable(R.mipmap.radio_selected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                } else {
                    drawable = getResources().getDrawable(R.drawable.radio_bg);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                }
                uploadLogView.setCompoundDrawables(drawable, null, null, null);
                break;
            case R.id.btn_submit:
                // 类型:1问题,2建议
                // 描述
                String content = contentInput.getText().toString();
                // Checks run in order (empty, invalid characters, shorter than 10 characters), and
                // only the first failure is reported.
                if (StringUtils.isEmpty(content)) {
                    AppManager.showToast("请描述你遇到的问题或建议");
                } else if (StringUtils.hasInvalidChars(content)) {
                    AppManager.showToast("描述不支持输入表情符号");
                } else if (contentInput.length() < 10) {
                    AppManager.showToast("描述不能少于10个字");
                } else {
                    // 手机号
                    String phone = mobileInput.getText().toString();
                    // 提交
                    // 选择的图片全路径
                    List<String> images = new ArrayList<>();
                    // The selected files are turned into absolute paths for uploadAndSubmit.
                    for (int i = 0; i < selectedImages.size(); i++) {
                        images.add(selectedImages.get(i).getPath().getAbsolutePath());
                    }
                    // Results are observed on the main thread because the observer callbacks
                    // update dialogs, toasts and the activity.
                    uploadAndSubmit(feedbackType, content, images, phone, uploadLog)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this);
                }
                break;
        }
    }

    /**
     * 选择反馈类型
     */
    private void selectType(int type) {
        // Nothing happens when the current type is chosen again.
        if (feedbackType != type) {
            feedbackType = type;
            Drawable drawable = getResources().getDrawable(R.mipmap.radio_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            Drawable normal = getResources().getDrawable(R.drawable.radio_bg);
            normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
            troubleTypeView.setCompoundDrawables(feedbackType == 1 ?
                    drawable: normal, null, null, null);
            proposalTypeView.setCompoundDrawables(feedbackType == 2 ?
                    drawable: normal, null, null, null);
            // 问题反馈时才能上传日志
            uploadLogView.setVisibility(feedbackType == 1? View.VISIBLE: View.INVISIBLE);
        }
    }

    /**
     * 创建增加的图片项
     */
    private RelativeLayout createImageItem() {
        // scale is the pixel count of one dp; at density 2, the 60dp square becomes 120px with a
        // 20px right margin.
        float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        RelativeLayout parent = new RelativeLayout(this);
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams((int)(60 * scale), (int)(60 * scale));
        pl.rightMargin = (int) (10 * scale);
        parent.setLayoutParams(pl);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int)(60 * scale), (int)(60 * scale));
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 图片预览
        imageView.setOnClickListener(new ImagePreviewClickListener(this, parent));

        imageView.setLayoutParams(rl);
        parent.addView(imageView);

        // 删除按钮
        RelativeLayout deleteParent = new RelativeLayout(this);
        // The delete button sits in a 25dp box at the top right corner, above the picture because
        // it is added after it.
        RelativeLayout.LayoutParams dpl = new RelativeLayout.LayoutParams((int)(25 * scale), (int)(25 * scale));
        dpl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteParent.setLayoutParams(dpl);

        // 删除按钮位置
        RelativeLayout.LayoutParams drl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        drl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        drl.setMargins(0, (int) (2 * scale), (int) (2 * scale), 0);

        ImageView deleteImage = new ImageView(this);
        deleteImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        deleteImage.setImageResource(R.mipmap.icon_app_delete);
        deleteImage.setOnClickListener(new ImageRemoveClickListener(this, parent));
        deleteImage.setLayoutParams(drl);
        deleteParent.addView(deleteImage);

        parent.addView(deleteParent);
        return parent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All views are looked up once here; the click handlers and onActivityResult rely on these
        // fields being set.
        setContentView(R.layout.a_feedback);
        setupToolbar((Toolbar) findViewById(R.id.toolbar), "意见反馈");

        // 初始化组件
        troubleTypeView = (TextView) findViewById(R.id.select_type_trouble);
        proposalTypeView = (TextView) findViewById(R.id.select_type_proposal);
        contentInput = (EditText) findViewById(R.id.input_content);
        mobileInput = (EditText) findViewById(R.id.input_mobilephone);
        uploadLogView = (TextView) findViewById(R.id.select_upload_log);
        imageContainer = (LinearLayout) findViewById(R.id.image_list);
        addImageButton = findViewById(R.id.add_image);
        submitButton = findViewById(R.id.btn_submit);

        troubleTypeView.setOnClickListener(this);
        proposalTypeView.setOnClickListener(this);
        uploadLogView.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending submission from calling back into a destroyed activity.
        super.onDestroy();
        if (submission != null)
            submission.dispose();
    }
}
