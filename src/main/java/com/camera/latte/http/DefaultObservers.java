/*
 * Base RxJava observer for HTTP calls that sends each result to onResponse on success or to
 * onFailure otherwise. onNext passes the raw value to onNormalData, then checks its status as a
 * BaseResponse; if that throws, it retries the value as a BaseNewResponse. onError maps the error
 * to a status code, calls onFailure and disposes the subscription saved in onSubscribe.
 */
package com.camera.latte.http;

import android.text.TextUtils;

import com.camera.latte.network.BaseNewResponse;
import com.camera.latte.network.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Http通用结果处理
 */
public abstract class DefaultObservers<T> implements Observer<T> {

    public static int RESULT_NORMAL = 0;
    public static int RESULT_SELF = 1;

    // 订阅对象
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onError(Throwable e) {
        String msg = e.getMessage();
        // Only an HTTP 500 maps to INTERNAL_ERROR "500"; every other error, including non-HTTP
        // ones, reports RESPONSE_ERROR "0".
        if (e instanceof HttpException && ((HttpException) e).code() == 500) {
            onFailure(BaseResponse.INTERNAL_ERROR, msg);
        } else {
            onFailure(BaseNewResponse.RESPONSE_ERROR, msg);
        }
        disposable.dispose();
    }

    @Override
    public void onNext(T t) {
        if (t != null) {
            try {
                onNormalData(t);
                // This cast throws ClassCastException when t is a BaseNewResponse, as from the
                // upload or apply calls, which moves control to the catch block.
                if (CodeConfig.CODE_SUCCESS.equals(((BaseResponse) t).status)) {
                    onResponse(t);
                } else {
                    handleResult((BaseResponse) t);
                }
            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage();
                try {
                    BaseNewResponse ret = (BaseNewResponse) t;
                    if (ret != null) {
                        if (CodeConfig.CODE_SUCCESS.equals(((BaseNewResponse) t).status)) {
                            onResponse(t);
                        }
                    } else {
                        onFailure(BaseNewResponse.RESPONSE_ERROR, msg);
                    }
                } catch (Exception e1) {
                    onFailure(BaseNewResponse.RESPONSE_ERROR, e1.getMessage());
                }
            }
        }
    }

    @Override
    public void onComplete() {

    }

    public void handleResult(BaseResponse ret) {
        // The value returned by onFailure picks the branch; the default onFailure returns
        // RESULT_NORMAL.
        if (onFailure(ret.status, ret.message) == RESULT_NORMAL) {
            TextUtils.isEmpty(ret.message);
        }
    }

    public int onFailure(String status, String message) {
        return RESULT_NORMAL;
    }

    /**
     * 对结果数据进行处理
     */
    public abstract void onResponse(T result);

    /**
     * 对结果的原始数据进行处理
     */
    public void onNormalData(T result) {
    }
}
