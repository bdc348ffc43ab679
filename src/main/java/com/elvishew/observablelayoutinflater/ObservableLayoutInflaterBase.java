package com.elvishew.observablelayoutinflater;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A LayoutInflater that reports each view it creates to its {@link LayoutObserver}s. It wraps the
 * plain Factory; subclasses wrap the factories of later platform versions.
 */
public abstract class ObservableLayoutInflaterBase extends LayoutInflater {
    private static final String[] CLASS_PREFIXES = {
            "android.widget.", "android.webkit.", "android.app."
    };

    private List<LayoutObserver> mObservers = new ArrayList<>();

    protected ObservableLayoutInflaterBase(LayoutInflater original, Context newContext) {
        super(original, newContext);
        if (original instanceof ObservableLayoutInflaterBase) {
            mObservers = ((ObservableLayoutInflaterBase) original).mObservers;
        }
        installFactory();
    }

    void addLayoutObserver(LayoutObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    void removeLayoutObserver(LayoutObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return ObservableLayoutInflater.create(this, newContext);
    }

    @Override
    public void setFactory(Factory factory) {
        super.setFactory(factory);
        installFactory();
    }

    /**
     * Wraps the current Factory, unless there is none or it is wrapped already.
     */
    protected void installFactory() {
        Factory factory = getFactory();
        if (factory == null || factory instanceof FactoryWrapper || factory instanceof Factory2) {
            // A Factory2 is the same object as the Factory2 that subclasses wrap.
            return;
        }
        try {
            java.lang.reflect.Field field = LayoutInflater.class.getDeclaredField("mFactory");
            field.setAccessible(true);
            field.set(this, new FactoryWrapper(factory));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the platform's phone inflater: a bare tag name is looked up in the usual packages.
     */
    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : CLASS_PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // Try the next package.
            }
        }
        return super.onCreateView(name, attrs);
    }

    protected abstract View onCreateViewCompat(View parent, String name, AttributeSet attrs)
            throws ClassNotFoundException;

    /**
     * Creates the view of a tag the way the inflater itself would, for factories that made none.
     */
    protected View createView(View parent, String name, Context context, AttributeSet attrs) {
        try {
            if (name.indexOf('.') == -1) {
                return onCreateViewCompat(parent, name, attrs);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return createView(context, name, null, attrs);
            }
            return createView(name, null, attrs);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    protected void onViewCreated(View view, View parent, String name, Context context,
            AttributeSet attrs) {
        for (LayoutObserver observer : new ArrayList<>(mObservers)) {
            observer.onViewCreated(view, parent, name, context, attrs);
        }
    }

    class FactoryWrapper implements Factory {
        final Factory mDelegateFactory;

        FactoryWrapper(Factory delegateFactory) {
            mDelegateFactory = delegateFactory;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            View view = mDelegateFactory.onCreateView(name, context, attrs);
            if (view != null) {
                onViewCreated(view, null, name, context, attrs);
            }
            return view;
        }
    }
}
