/*
 * Reveals buttons drawn behind a RecyclerView row when the row is swiped left, with subclasses
 * supplying the buttons through fillButtons. onChildDraw builds the buttons for each position,
 * caches them and paints them on the canvas; each drawn button records its bounds. A single tap on
 * the open row is checked against those bounds. A touch outside the row queues that position, and
 * flushPendingRemovals rebinds it so it redraws closed. currentPosition, buttons, buttonCache and
 * pendingRemovals are shared by the touch listener, the swipe callbacks and the drawing code.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public abstract class SwipeButtonCallback extends ItemTouchHelper.SimpleCallback {

  public static final String TAG = "zn2";

  /**
   * -1 means no row is held open; the touch listener ignores events while it is negative.
   */
  public int currentPosition = -1;
  /**
   * Returned as the swipe threshold. After a swipe on a row with two buttons, it becomes 2 × 0.5 ×
   * 300 = 300.
   */
  public float buttonWidth = 0.5f;
  public RecyclerView recyclerView;
  public List<UnderlayButton> buttons;
  public GestureDetector gestureDetector;
  /**
   * Rows at this position get neither buttons nor the base swipe drawing.
   */
  public int excludedPosition = -1;
  public Queue<Integer> pendingRemovals;
  /**
   * Keyed by adapter position, so fillButtons runs once per position between swipes. onSwiped
   * clears the cache on every swipe.
   */
  public Map<Integer, List<UnderlayButton>> buttonCache;

  public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      // The first button whose last drawn bounds contain the tap fires, and the rest are not
      // checked.
      for (UnderlayButton button : buttons) {
        if (button.handleClick(e.getX(), e.getY())) {
          break;
        }
      }
      return true;
    }
  };

  public View.OnTouchListener touchListener = new View.OnTouchListener() {

    @Override
    public boolean onTouch(View view, MotionEvent e) {
      if (currentPosition < 0) {
        return false;
      }
      try {
        // Raw screen coordinates are used because getGlobalVisibleRect also reports screen
        // coordinates.
        Point point = new Point((int) e.getRawX(), (int) e.getRawY());
        View swiped = recyclerView
            .findViewHolderForAdapterPosition(currentPosition).itemView;
        Rect rect = new Rect();
        swiped.getGlobalVisibleRect(rect);
        if (e.getAction() == MotionEvent.ACTION_DOWN
            || e.getAction() == MotionEvent.ACTION_UP
            || e.getAction() == MotionEvent.ACTION_MOVE) {
          // Only the vertical extent is compared. A touch inside the row goes to tap detection; a
          // touch elsewhere closes the open row.
          if (rect.top < point.y && rect.bottom > point.y) {
            gestureDetector.onTouchEvent(e);
          } else {
            pendingRemovals.add(currentPosition);
            currentPosition = -1;
            flushPendingRemovals();
          }
        }
      } catch (Exception ex) {
        Logger.logWarning(TAG, "exception - position : " + currentPosition);
        ex.printStackTrace();
      }
      // Returning false leaves normal scrolling and touch handling to the RecyclerView.
      return false;
    }
  };

  public SwipeButtonCallback(Context context, RecyclerView recyclerView) {
    // No drag directions are enabled, and 4 is ItemTouchHelper.LEFT, so only left swipes are
    // enabled.
    super(0, 4);
    this.recyclerView = recyclerView;
    buttons = new ArrayList<>();
    gestureDetector = new GestureDetector(context, gestureListener);
    this.recyclerView.setOnTouchListener(touchListener);
    buttonCache = new HashMap<>();

    // a position is queued at most once
    pendingRemovals = new LinkedList<Integer>() {
      @Override
      public boolean add(Integer arg0) {
        if (contains(arg0)) {
          return false;
        }
        return super.add(arg0);
      }
    };

    attachToRecyclerView();
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    return false;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    int position = viewHolder.getAdapterPosition();
    // The previously open row is queued for redraw. On the first swipe this queues -1, which the
    // flush loop skips.
    if (currentPosition != position) {
      pendingRemovals.add(currentPosition);
    }
    currentPosition = position;
    // Reuses the buttons built while this row was drawn. Clearing the cache afterwards forces
    // every row to rebuild its buttons on its next draw.
    if (buttonCache.containsKey(currentPosition)) {
      buttons = buttonCache.get(currentPosition);
    } else {
      buttons.clear();
    }
    buttonCache.clear();
    buttonWidth = buttons.size() * 0.5f * 300;
    flushPendingRemovals();
  }

  public void attachToRecyclerView() {
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(this);
    itemTouchHelper.attachToRecyclerView(recyclerView);
  }

  public interface OnButtonClickListener {
    void onClick(int pos);
  }

  public static class UnderlayButton {

    public String text;
    public int color;
    public int position;
    public RectF bounds;
    public Typeface typeface;
    public OnButtonClickListener listener;

    public UnderlayButton(String text, int pos, Typeface typeface, int color, OnButtonClickListener listener) {
      this.text = text;
      this.color = color;
      this.listener = listener;
      this.typeface = typeface;
    }

    /**
     * Bounds are set only by drawButton, so a button that has never been drawn cannot be clicked.
     */
    public boolean handleClick(float x, float y) {
      if (bounds != null && bounds.contains(x, y)) {
        listener.onClick(position);
        return true;
      }
      return false;
    }

    public void drawButton(Canvas canvas, RectF bounds, int pos) {
      Paint paint = new Paint();
      paint.setColor(color);
      canvas.drawRect(bounds, paint);
      paint.setColor(Color.WHITE);
      paint.setTextSize(60);
      paint.setTypeface(typeface);
      Rect rect = new Rect();
      float cHeight = bounds.height();
      float cWidth = bounds.width();
      paint.setTextAlign(Paint.Align.LEFT);
      paint.getTextBounds(text, 0, text.length(), rect);
      // Centers the text: in a 300×200 box with text bounds 100×40 at left 0, bottom 0, the
      // baseline lands at x 100 and y 120.
      float x = cWidth / 2f - rect.width() / 2 - rect.left;
      float y = cHeight / 2f + rect.height() / 2 - rect.bottom;
      canvas.drawText(text, bounds.left + x, bounds.top + y, paint);
      this.bounds = bounds;
      this.position = pos;
    }
  }

  @Override
  public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          float dX, float dY, int actionState, boolean isCurrentlyActive) {
    int position = viewHolder.getAdapterPosition();
    View itemView = viewHolder.itemView;
    // A negative adapter position, such as a row being removed, resets the open row and skips the
    // base drawing.
    if (position < 0) {
      currentPosition = position;
      return;
    } else if (position == excludedPosition) {
      Logger.logWarning(TAG, "mExcludingPosition : " + excludedPosition);
      return;
    }
    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      if (dX < 0) {
        List<UnderlayButton> buffer = new ArrayList<>();
        if (!buttonCache.containsKey(position)) {
          fillButtons(viewHolder, buffer);
          buttonCache.put(position, buffer);
        } else {
          buffer = buttonCache.get(position);
        }
        // Rescales the offset so that a full-width swipe reveals 300 px per button. For example, a
        // width of 1000, dX of -500 and two buttons give -300.
        dX = dX * buffer.size() * 300 / itemView.getWidth();
        drawButtons(c, itemView, buffer, position, dX);
      }
    }
    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
  }

  @Override
  public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
    return buttonWidth;
  }

  public final void drawButtons(Canvas c, View itemView, List<UnderlayButton> buffer, int position, float dX) {
    float right = itemView.getRight();
    // Each button gets an equal share of the revealed width and is laid out from right to left, so
    // the first list entry sits at the far right. With dX -300 and two buttons, each is 150 px
    // wide.
    float dButtonWidth = (-1) * (dX / buffer.size());
    for (UnderlayButton button : buffer) {
      float left = right - dButtonWidth;
      button.drawButton(c, new RectF(left, itemView.getTop(), right, itemView.getBottom()), position);
      right = left;
    }
  }

  public abstract void fillButtons(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

  /**
   * Drains the queue and skips -1 entries. notifyItemChanged rebinds each row, so it redraws
   * without its offset.
   */
  public final synchronized void flushPendingRemovals() {
    while (!pendingRemovals.isEmpty()) {
      int pos = pendingRemovals.poll();
      if (pos > -1) {
        Log.e("123", "pos : " + pos);
        recyclerView.getAdapter().notifyItemChanged(pos);
      }
    }
  }
}
