/*
 * A weather cell that inflates its own layout and shows one of four states: initial, loading,
 * failed or success. Callers drive it only through setState, which records the state, may swap the
 * callback, and runs one handler that sets the visibility of the value text, error text and
 * progress bar. Taps go to the callback: a retry in the failed state, the weather list in the
 * success state; the initial and loading states clear the click listener.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;

public class WeatherViewCell extends RelativeLayout {

    public interface Callback {
        public void retryGetWeatherData();
        public void getWeatherListData();
    }

    /**
     * Plain int codes compared in dispatchState's switch; any other value goes to handleUnknow.
     */
    public interface State {
        int INIT = 1;
        int LOADING = 2;
        int FAILED = 3;
        int SUCCESS = 4;
    }

    private Context mContext;
    private TextView mWeatherValueTex;
    private TextView mWeatherValueErrTex;
    private ProgressBar mLoadingBar;
    private RelativeLayout mRootContainerView;

    private static final String TAG = WeatherViewCell.class.getSimpleName();
    /**
     * Starts as INIT, and initViews also applies INIT once the child views are found.
     */
    private int mCurrState = State.INIT;
    private Callback mCallback;

    public WeatherViewCell(Context context) {
        this(context, null);
    }

    public WeatherViewCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherViewCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns the root passed in, so this field is this cell
        // itself and the cast holds.
        mRootContainerView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.view_cell_weather, this, true);
        mWeatherValueTex = (TextView) mRootContainerView.findViewById(R.id.weather_value);
        mWeatherValueErrTex = (TextView) mRootContainerView.findViewById(R.id.weather_value_error);
        mLoadingBar = (ProgressBar) mRootContainerView.findViewById(R.id.progressBar);

        // Runs after the findViewById calls because handleInit touches all three child views.
        setState(State.INIT, null, null);
    }

    private void dispatchState(String msg) {
        switch (mCurrState) {
            case State.INIT:
                handleInit();
                break;
            case State.LOADING:
                handleLoading();
                break;
            case State.FAILED:
                handleFailed(msg);
                break;
            case State.SUCCESS:
                handleSuccess(msg);
                break;
            default:
                handleUnknow();
                break;
        }
    }

    /**
     * A null callback keeps the one stored earlier, so callers can change state without passing it
     * again. msg is shown only for FAILED and SUCCESS.
     */
    public void setState(int state, String msg, Callback callback) {
        Log.e(TAG, "state " + state + " msg " + msg);
        mCurrState = state;
        if (callback != null)
            mCallback = callback;
        dispatchState(msg);
    }

    private void handleInit() {
        setVisibility(VISIBLE);
        mWeatherValueErrTex.setVisibility(GONE);
        setOnClickListener(null);
        mWeatherValueTex.setVisibility(GONE);
        mLoadingBar.setVisibility(GONE);
    }

    private void handleLoading() {
        setVisibility(VISIBLE);
        mWeatherValueErrTex.setVisibility(GONE);
        setOnClickListener(null);
        mWeatherValueTex.setVisibility(GONE);
        mLoadingBar.setVisibility(VISIBLE);
    }

    /**
     * hitMsg is not displayed; the error view always shows the same fixed text. Tapping retries
     * only when a callback is stored.
     */
    private void handleFailed(String hitMsg) {
        setVisibility(VISIBLE);
        mWeatherValueErrTex.setVisibility(VISIBLE);
        mWeatherValueErrTex.setText("加载失败,请点击重试");
        if (mCallback != null)
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.retryGetWeatherData();
                }
            });
        mWeatherValueTex.setVisibility(GONE);
        mLoadingBar.setVisibility(GONE);
    }

    private void handleSuccess(String weatherInfo) {
        setVisibility(VISIBLE);
        mWeatherValueErrTex.setVisibility(GONE);
        if (mCallback != null)
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.getWeatherListData();
                }
            });
        mWeatherValueTex.setVisibility(VISIBLE);
        // A null or empty weatherInfo shows as an empty string.
        mWeatherValueTex.setText(TextUtils.isEmpty(weatherInfo) ? "" : weatherInfo);
        mLoadingBar.setVisibility(GONE);
    }

    /**
     * An unlisted state changes no views, although mCurrState still holds the unlisted value.
     */
    private void handleUnknow() {
    }

}
