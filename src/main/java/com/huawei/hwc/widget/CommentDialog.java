/*
 * A bottom-anchored dialog for typing a comment, with an emoji panel, a word counter, a send
 * button and a blurred background. A TextWatcher enables the send button when the text is not
 * empty and updates the counter. Sending goes through OnSendCommentListener either from the IME
 * send action or from the button, and empty or whitespace-only text shows a toast instead. The
 * expression button switches the emoji panel using an ImageView tag as its state and reports each
 * switch to oHideSoftInputListener. releaseRes detaches the listeners the dialog registered.
 */
package com.huawei.hwc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.BlurringView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.widget.emojicon.DefaultEmojiconDatas;
import com.huawei.hwc.widget.emojicon.Emojicon;
import com.huawei.hwc.widget.emojicon.EmojiconGroupEntity;
import com.huawei.hwc.widget.emojicon.EmojiconMenu;
import com.huawei.hwc.widget.emojicon.EmojiconMenuBase;
import com.huawei.hwc.widget.emojicon.SmileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentDialog extends Dialog {

	/**
	 * Receives the untrimmed input text. The trim is used only to reject input that is blank.
	 */
	private OnSendCommentListener listener;
	private EmojiEditText comment_et_input;
	private TextView send_comment;
	private TextView wordslimit;
	private ImageView mCommentBg;
	private BlurringView mCommentBlur;

	private RelativeLayout mInputRoot;
	/**
	 * Pixel heights used by setFullScreen. The portrait input-root height is read from the layout
	 * in initView, and the other three come from 40, 148 and 76 dp.
	 */
	private int mParamsFullScreenHeight;
	private int mParamsPorScreenHeight;
	private int mParamsFootPorScreenHeight;
	private int mParamsFootFullScreenHeight;
	private ImageView mCancel;
	private ImageView ivChatExpression;
	private Context context;
	private EmojiconMenu emojiconMenu;

	public CommentDialog(Context context) {
		// setContentView must come before initView and initEmojiconMenu, because both look up
		// views in this content.
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_comment);
		initView();
		initDialogLayout();
		initEmojiconMenu();
	}

	/**
	 * Pins the window to the bottom edge and sets its width to the current display width, using
	 * the app-level WindowManager.
	 */
	private void initDialogLayout() {
		WindowManager win = (WindowManager) HwcApp.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = win.getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = (int) display.getWidth();
		getWindow().setAttributes(params);
	}

	public void setCommentHint(String text) {
		comment_et_input.setHint(text);
	}

	/**
	 * Clears the typed text, not the hint, and skips the clear when the input is already empty.
	 */
	public void clearCommentHint() {
		if (!TextUtils.isEmpty(comment_et_input.getText())) {
			comment_et_input.getText().clear();
		}
	}

	/**
	 * 点击发送评论的接口
	 */
	public void setOnSendCommentListener(OnSendCommentListener listener) {
		this.listener = listener;
	}

	private void initView() {
		comment_et_input = (EmojiEditText) findViewById(R.id.comment_et_input);
		send_comment = (TextView) findViewById(R.id.send_comment);
		wordslimit = (TextView) findViewById(R.id.wordslimit);
		// The send button starts disabled, and the watcher enables it as soon as there is any
		// text.
		send_comment.setEnabled(false);
		comment_et_input.setFilterSingleQuestionMark(false);
		comment_et_input.addTextChangedListener(watcher);
		comment_et_input
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Reacts only to IME_ACTION_SEND. Returning false lets the default editor
						// handling continue. Unlike the button, this path does not disable send.
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							if (!TextUtils.isEmpty(comment_et_input.getText()
									.toString().trim())) {
								if (listener != null) {
									listener.sendComment(comment_et_input
											.getText().toString());
								}
							} else {
								ToastUtils.show(context, R.string.comment_null);
							}
						}
						return false;
					}
				});

		comment_et_input.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEmojiconVisibility(View.GONE);

			}
		});
		send_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(comment_et_input.getText().toString()
						.trim())) {
					if (listener != null) {
						listener.sendComment(comment_et_input.getText()
								.toString());
						// Disabled only when the network is connected. Offline, the button stays
						// enabled and can be pressed again.
						if (HCNetUtils.isConnect(getContext())) {
							send_comment.setEnabled(false);
						}
					}
				} else {
					ToastUtils.show(context, R.string.comment_null);
				}
			}
		});
		// The send label for the IME action is applied each time the dialog is shown.
		setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				comment_et_input.setImeActionLabel(HwcApp.getInstance()
						.getResources().getString(R.string.send),
						EditorInfo.IME_ACTION_SEND);
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
			}
		});

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
			}

		});

		mCancel = (ImageView) findViewById(R.id.close_comment);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mCommentBg = (ImageView) findViewById(R.id.comment_bg);
		mCommentBlur = (BlurringView) findViewById(R.id.comment_blur);

		mInputRoot = (RelativeLayout) findViewById(R.id.root_input);

		// Read before any call to setFullScreen, so it keeps the layout's original height.
		// setFullScreen(false) puts that height back.
		mParamsPorScreenHeight = ((RelativeLayout.LayoutParams) mInputRoot
				.getLayoutParams()).height;
		mParamsFullScreenHeight = HCAppUtils.dip2px(context, 40);
		mParamsFootPorScreenHeight = HCAppUtils.dip2px(context, 148);
		mParamsFootFullScreenHeight = HCAppUtils.dip2px(context, 76);
	}

	public void setActionHint(int hint) {
		send_comment.setText(hint);
	}

	/**
	 * Calls initDialogLayout first so the width follows the current display. For example, true
	 * gives 40 dp for the input root and 76 dp for the background and blur, while false gives the
	 * original input height and 148 dp.
	 */
	public void setFullScreen(boolean isFull) {
		initDialogLayout();
		RelativeLayout.LayoutParams mParamsScreen = (RelativeLayout.LayoutParams) mInputRoot
				.getLayoutParams();
		RelativeLayout.LayoutParams mParamsBg = (RelativeLayout.LayoutParams) mCommentBg
				.getLayoutParams();
		RelativeLayout.LayoutParams mParamsBlur = (RelativeLayout.LayoutParams) mCommentBlur
				.getLayoutParams();
		if (isFull) {
			mParamsScreen.height = mParamsFullScreenHeight;
			mParamsBg.height = mParamsFootFullScreenHeight;
			mParamsBlur.height = mParamsFootFullScreenHeight;
		} else {
			mParamsScreen.height = mParamsPorScreenHeight;
			mParamsBg.height = mParamsFootPorScreenHeight;
			mParamsBlur.height = mParamsFootPorScreenHeight;
		}

		mInputRoot.setLayoutParams(mParamsScreen);
		mCommentBg.setLayoutParams(mParamsBg);
		mCommentBlur.setLayoutParams(mParamsBlur);
	}

	/**
	 * The blur view blurs whatever mCommentBg shows, so the bitmap is set on the background first
	 * and then the blur view is redrawn.
	 */
	public void setCommentBlur(Bitmap blur) {
		mCommentBg.setImageBitmap(blur);
		mCommentBlur.setBlurredView(mCommentBg);
		mCommentBlur.invalidate();
	}

	/**
	 * Replaces the blurred look with a flat color by hiding the blur layer. setCommentBlur does
	 * not make the layer visible again.
	 */
	public void setDefaultBg() {
		mCommentBg.setBackgroundColor(context.getResources().getColor(
				R.color.dialog_bg));
		mCommentBlur.setVisibility(View.GONE);
	}

	public void setSendCommentEnable(boolean enable) {
		send_comment.setEnabled(enable);
	}

	/**
	 * Each step is null-checked, and listener is cleared last, so no send callback reaches the old
	 * owner afterwards.
	 */
	public void releaseRes() {
		if (null != mCommentBlur)
			mCommentBlur.recycled();

		if (null != mCommentBg) {
			mCommentBg.setImageDrawable(null);
		}
		if (null != ivChatExpression) {
			ivChatExpression.setImageDrawable(null);
			ivChatExpression.setOnClickListener(null);
		}

		if (null != mCancel) {
			mCancel.setImageDrawable(null);
			mCancel.setOnClickListener(null);
		}

		if (null != send_comment) {
			send_comment.setOnClickListener(null);
		}

		if (null != comment_et_input) {
			comment_et_input.setOnKeyListener(null);
			comment_et_input.removeTextChangedListener(watcher);
			comment_et_input.setOnEditorActionListener(null);
			comment_et_input.setOnClickListener(null);
		}
		if (null != emojiconMenu) {
			emojiconMenu.setEmojiconMenuListener(null);
		}

		listener = null;
	}

	/**
	 * Empty or null content is ignored and the existing text is kept. Otherwise emoji text is
	 * converted by SmileUtils and the cursor is placed at the end.
	 */
	public void setCommentContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			Spannable span = SmileUtils.getSmiledText(getContext(),
					content);
			comment_et_input.setText(span);
			comment_et_input.setSelection(comment_et_input.length());
		}
	}

	public EditText getInputView() {
		return comment_et_input;
	}

	/**
	 * The tag records the panel state, "0" when the panel is visible and "1" when it is hidden.
	 * The click handler in initEmojiconMenu reads the same convention.
	 */
	public void setEmojiconVisibility(int visi) {
		if (visi == View.VISIBLE) {
			ivChatExpression
					.setImageResource(R.drawable.hc_comment_chat_keyboard_btn);
			ivChatExpression.setTag("0");
		} else {
			ivChatExpression
					.setImageResource(R.drawable.hc_comment_chat_expression_btn);
			ivChatExpression.setTag("1");
		}
		emojiconMenu.setVisibility(visi);
	}

	public boolean getEmojiconVisibility() {
		return emojiconMenu.getVisibility() == View.VISIBLE;
	}

	/**
	 * Told whether the soft keyboard should give way: hideSoft(false) when the panel opens and
	 * hideSoft(true) when it closes through the expression button.
	 */
	private oHideSoftInputListener hideSoftInputListener;

	public void setHideSoftInputListener(oHideSoftInputListener listener) {
		this.hideSoftInputListener = listener;
	}

	private void initEmojiconMenu() {
		ivChatExpression = (ImageView) findViewById(R.id.comment_chat_expression);
		ivChatExpression.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before any tag is set, getTag() returns null and String.valueOf gives "null", so
				// the first tap takes the else branch and opens the panel.
				String isVisable = String.valueOf(v.getTag());
				if ("0".equals(isVisable)) {
					ivChatExpression
							.setImageResource(R.drawable.hc_comment_chat_expression_btn);
					ivChatExpression.setTag("1");
					emojiconMenu.setVisibility(View.GONE);
					if (null != hideSoftInputListener)
						hideSoftInputListener.hideSoft(true);
				} else {
					ivChatExpression
							.setImageResource(R.drawable.hc_comment_chat_keyboard_btn);
					ivChatExpression.setTag("0");
					emojiconMenu.setVisibility(View.VISIBLE);
					if (null != hideSoftInputListener)
						hideSoftInputListener.hideSoft(false);
				}
			}
		});
		List<EmojiconGroupEntity> emojiconGroupList = new ArrayList<EmojiconGroupEntity>();
		// The null check means the emoji group is built and passed to init only once for this
		// dialog.
		if (null == emojiconMenu) {
			emojiconMenu = (EmojiconMenu) findViewById(R.id.emojicon);
			emojiconMenu.setBackgroundResource(R.color.hc_3f4346);
			EmojiconGroupEntity emojiGroupEntity = new EmojiconGroupEntity(
					Arrays.asList(DefaultEmojiconDatas.getData()));
			emojiconGroupList.add(emojiGroupEntity);
			emojiconMenu.init(emojiconGroupList);
		}

		emojiconMenu
				.setEmojiconMenuListener(new EmojiconMenuBase.EmojiconMenuListener() {

					@Override
					public void onExpressionClicked(Emojicon emojicon) {
						// An emoji is appended only if the total stays at or below 300 characters.
						// For example, 298 existing characters plus 3 emoji characters makes 301,
						// so the emoji is dropped.
						if (emojicon.getEmojiText() != null
								&& 300 >= comment_et_input.length()
										+ emojicon.getEmojiText().length()) {
							// Records which emoji was chosen before it is inserted.
							HcHwaTools.onEvent(
									"article_comment_emotion",
									"\u9009\u62e9\u8868\u60c5", emojicon
											.getEmojiText());
							comment_et_input.append(SmileUtils.getSmiledText(
									context, emojicon.getEmojiText()));
						}
					}

					@Override
					public void onDeleteImageClicked() {
						onEmojiconDeleteEvent();
					}
				});
		// The panel starts hidden, and this agrees with the first tap opening it.
		emojiconMenu.setVisibility(View.GONE);
	}

	/**
	 * 输入表情后触发删除事件
	 */
	public void onEmojiconDeleteEvent() {
		// Sends a synthetic DEL key to the input so that an emoji span is deleted the same way a
		// keyboard backspace would delete it. Nothing is sent when the input is empty.
		if (!TextUtils.isEmpty(comment_et_input.getText())) {
			KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0,
					0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			comment_et_input.dispatchKeyEvent(event);
		}
	}

	/**
	 * For example, typing "hello" enables send and formats R.string.words with "5". Clearing the
	 * text disables send and formats it with "0".
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(s)) {
				send_comment.setEnabled(true);
				wordslimit.setText(String.format(context.getResources()
						.getString(R.string.words), String.valueOf(s.length())));
			} else {
				send_comment.setEnabled(false);
				wordslimit.setText(String.format(context.getResources()
						.getString(R.string.words), 0 + ""));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 发送评论回调
	 */
	public interface OnSendCommentListener {
		void sendComment(String content);
	}

	/**
	 * Implemented by the owner to show or hide the soft keyboard when the emoji panel opens or
	 * closes.
	 */
	public interface oHideSoftInputListener {
		void hideSoft(boolean isShowEmotion);
	}
}
