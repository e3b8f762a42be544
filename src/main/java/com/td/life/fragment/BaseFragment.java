/*
 * Base for the app's fragments. It inflates getLayoutId, binds ButterKnife views, then passes the
 * view to initViews, and it unbinds in onDestroyView. It stores the screen size in onCreate and
 * the host activity in onAttach. setUserVisibleHint leads to onVisible, which by default runs
 * loadData, or to onInvisible. Rx work added through addDisposable is collected in one
 * CompositeDisposable that is cleared in onDestroy.
 */
package com.td.life.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.td.basic.utils.AppUtils;
import com.td.common.base.CommonBaseFragment;
import com.td.datasdk.callback.DisposableManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;

public abstract class BaseFragment extends CommonBaseFragment implements DisposableManager {

    /**
     * Set by createContentView; onDestroyView checks it for null because it stays unset until a
     * view is created.
     */
    protected Unbinder unbinder;
    /**
     * Created lazily by the first addDisposable, so it stays null in fragments that never register
     * work.
     */
    protected CompositeDisposable disposables;
    /**
     * Both sizes stay 0 until onCreate has read the display metrics.
     */
    protected int screenHeight = 0;
    protected int screenWidth = 0;

    private Activity hostActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initScreenSize calls getActivity(), so it needs the fragment to be attached when
        // onCreate runs.
        initScreenSize();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseDisposables();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(getLayoutId(), null);
        // Binding comes before initViews so that subclasses find their @BindView fields already
        // set.
        this.unbinder = ButterKnife.bind(this,view);
        initViews(view);
        return view;
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    /**
     * 获取手机尺寸
     */
    protected void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        AppUtils.doNothing("IMG",String.format("photo Suit w=%s h=%s",screenWidth,screenHeight));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflectively clears the support Fragment's child fragment manager after detach, so
            // that getChildFragmentManager makes a new one on next use; a missing field or an
            // access failure is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super has stored it, so the branch follows the value just
        // set.
        if(getUserVisibleHint()){
            onVisible();
        }else{
            onInvisible();
        }
    }

    protected void onVisible(){
        loadData();
    }

    protected void onInvisible(){}

    protected abstract void loadData();

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable == null) return;
        if (disposables == null) disposables = new CompositeDisposable();
        disposables.add(disposable);
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        if (disposable == null) return;
        if (disposables != null) disposables.remove(disposable);
    }

    public void releaseDisposables() {
        // clear disposes every tracked item but leaves the container usable for later
        // addDisposable calls.
        if (disposables != null && disposables.size() > 0) {
            disposables.clear();
        }
    }
}
