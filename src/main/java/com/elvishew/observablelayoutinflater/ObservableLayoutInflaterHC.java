package com.elvishew.observablelayoutinflater;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hooks a LayoutInflater on Honeycomb and later by wrapping its Factory2 and its hidden private
 * factory, so views they create are reported through onViewCreated. The hidden members are reached
 * by reflection.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ObservableLayoutInflaterHC extends ObservableLayoutInflaterBase {
    private static Field sFactory2Field;
    private static Method sSetPrivateFactoryMethod;
    private static Field sPrivateFactoryField;

    static {
        // The method lookup has its own try block, so its failure leaves the field lookups intact.
        // If a field lookup fails, it and every field lookup after it stay null.
        try {
            // Get the hidden method LayoutInflater.setPrivateFactory()
            sSetPrivateFactoryMethod = LayoutInflater.class.getDeclaredMethod("setPrivateFactory",
                    Factory2.class);
            sSetPrivateFactoryMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        try {
            // Get the mPrivateFactory field from LayoutInflater
            sPrivateFactoryField = LayoutInflater.class.getDeclaredField("mPrivateFactory");
            sPrivateFactoryField.setAccessible(true);

            // Get the mFactory2 field from LayoutInflater
            sFactory2Field = LayoutInflater.class.getDeclaredField("mFactory2");
            sFactory2Field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public ObservableLayoutInflaterHC(LayoutInflater original, Context newContext) {
        super(original, newContext);

        installFactory2();

        installPrivateFactory();
    }

    /**
     * Reads this inflater's current mFactory2 and wraps it. Calling this again is harmless because
     * a null or already wrapped factory is left alone.
     */
    protected void installFactory2() {
        if (sFactory2Field == null) {
            return;
        }
        try {
            // with or without a Factory2
            Factory2 originFactory2 = (Factory2) sFactory2Field.get(this);
            installFactory2(originFactory2);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void installFactory2(Factory2 originFactory2) {
        try {
            // The instanceof check keeps wrapping to one layer, so repeated calls such as those
            // from setFactory2 never nest wrappers.
            if (originFactory2 == null || originFactory2 instanceof Factory2Wrapper) {
                // No Factory2, or current LayoutInflater has been wrapped
                return;
            }

            sFactory2Field.set(this, new Factory2Wrapper(originFactory2));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected void installPrivateFactory() {
        if (sPrivateFactoryField == null) {
            return;
        }
        try {
            // with or without a PrivateFactory
            Factory2 originPrivateFactory2 = (Factory2) sPrivateFactoryField.get(this);
            installPrivateFactory(originPrivateFactory2);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void installPrivateFactory(Factory2 originPrivateFactory) {
        try {
            if (originPrivateFactory == null
                    || originPrivateFactory instanceof PrivateFactoryWrapper) {
                // No PrivateFactory, or current LayoutInflater has been wrapped
                return;
            }

            sPrivateFactoryField.set(this, new PrivateFactoryWrapper(originPrivateFactory));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the unwrapped factory back before the framework setter runs. Any merge with the
     * previous factory then sees the real one, and the result is wrapped again below.
     */
    @Override
    public void setFactory2(Factory2 factory) {
        try {
            Factory2 originFactory = sFactory2Field == null ? null
                    : (Factory2) sFactory2Field.get(this);
            if (originFactory != null && originFactory instanceof Factory2Wrapper) {
                Factory2 originFactory2 = ((Factory2Wrapper) originFactory).getInnerFactory2();
                sFactory2Field.set(this, originFactory2);
            }

            super.setFactory2(factory);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // install factory2 and factory
        installFactory2();
        installFactory();
    }

    /**
     * To set one anyway, use setLayoutInflaterPrivateFactory, which calls the hidden method
     * directly.
     */
    @Override
    public void setPrivateFactory(Factory2 factory) {
        // Just ignore, so that our factory can be the only PrivateFactory on the board.
    }

    /**
     * Calls the framework setter without the unwrap and rewrap done by the override.
     */
    protected void setLayoutInflaterFactory2(Factory2 factory) {
        super.setFactory2(factory);
    }

    /**
     * Reflection failures are printed and swallowed, so the private factory may stay unchanged.
     */
    protected void setLayoutInflaterPrivateFactory(Factory2 factory) {
        try {
            sSetPrivateFactoryMethod.invoke(this, factory);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View onCreateViewCompat(View parent, String name, AttributeSet attrs)
            throws ClassNotFoundException {
        return onCreateView(parent, name, attrs);
    }

    /**
     * Wrapper of the Factory2 for LayoutInflater, interrupting {@link
     * Factory2#onCreateView(View, String, Context, AttributeSet)} and notify listeners.
     */
    class Factory2Wrapper implements Factory2 {

        /**
         * Never null, because installFactory2 and installPrivateFactory skip null factories.
         */
        final Factory2 mDelegateFactory2;

        Factory2Wrapper(Factory2 delegateFactory) {
            mDelegateFactory2 = delegateFactory;
        }

        Factory2 getInnerFactory2() {
            return mDelegateFactory2;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            View view = onFactory2CreateView(name, context, attrs);

            // Skip notifying when the delegate is itself a wrapper, so that one view is not
            // notified twice.
            if (view != null && !(mDelegateFactory2 instanceof Factory2Wrapper)) {
                // No other factories.
                onViewCreated(view, null, name, context, attrs);
            }

            return view;
        }

        /**
         * Override point. PrivateFactoryWrapper adds a fallback here, and notification happens in
         * the caller.
         */
        protected View onFactory2CreateView(String name, Context context, AttributeSet attrs) {
            return mDelegateFactory2.onCreateView(name, context, attrs);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view = onFactory2CreateView(parent, name, context, attrs);

            // Skip notifying when the delegate is itself a wrapper, so that one view is not
            // notified twice.
            if (view != null && !(mDelegateFactory2 instanceof Factory2Wrapper)) {
                // No other factories.
                onViewCreated(view, parent, name, context, attrs);
            }

            return view;
        }

        protected View onFactory2CreateView(View parent, String name, Context context,
                AttributeSet attrs) {
            return mDelegateFactory2.onCreateView(parent, name, context, attrs);
        }
    }

    /**
     * When the private factory returns null, it falls back to createView. The caller then gets a
     * non-null view and reports it, so those views are observed too.
     */
    class PrivateFactoryWrapper extends Factory2Wrapper {

        PrivateFactoryWrapper(Factory2 delegateFactory) {
            super(delegateFactory);
        }

        @Override
        protected View onFactory2CreateView(String name, Context context, AttributeSet attrs) {
            View view = super.onFactory2CreateView(name, context, attrs);
            if (view == null) {
                // Create view programmatically
                view = createView(null, name, context, attrs);
            }
            return view;
        }

        @Override
        protected View onFactory2CreateView(View parent, String name, Context context,
                AttributeSet attrs) {
            View view = super.onFactory2CreateView(parent, name, context, attrs);
            if (view == null) {
                // Create view programmatically
                view = createView(parent, name, context, attrs);
            }
            return view;
        }
    }
}
