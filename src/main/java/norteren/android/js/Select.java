/*
 * Drives the editor's floating cursor pad. Each arrow, home/end and word button sends a script
 * call that carries the current selecting flag, so the same button either extends the selection or
 * just moves the cursor. Showing the pad makes the editor read-only, and hiding it restores
 * editing after first leaving selection mode if it was on. Long presses on the arrows repeat their
 * command every 100 ms through the shared Handler while the button stays pressed. The pad can be
 * dragged inside its parent by changing its right and bottom margins. updateSelection turns
 * zero-based positions into a one-based caption on the UI thread.
 */
package norteren.android.js;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import norteren.android.js.databinding.ActivityEditorBinding;

public class Select {
    private final ActivityEditorBinding binding;
    private final EditorActivity activity;
    /**
     * True while the pad is visible; hide() checks it so read-only mode is only cleared after it
     * was set.
     */
    private boolean showing;
    /**
     * Selection mode; its value is embedded in every move command, so toggling it changes what the
     * same buttons do.
     */
    private boolean selecting;
    private Handler handler;
    private View button;

    public Select(ActivityEditorBinding pBinding, EditorActivity pActivity) {
        binding = pBinding;
        activity = pActivity;
        binding.selectPanel.setClipToOutline(true);

        binding.toggleSel.setOnClickListener(view -> cmdToggleSel());
        // A long press starts repeat(), which keeps rescheduling itself while the view reports
        // pressed; a plain tap runs the command once.
        binding.selectUp.setOnLongClickListener(view -> repeat(view, this::cmdSelectOrMoveUp));
        binding.selectUp.setOnClickListener(view -> cmdSelectOrMoveUp());
        binding.selectDown.setOnLongClickListener(view -> repeat(view, this::cmdSelectOrMoveDown));
        binding.selectDown.setOnClickListener(view -> cmdSelectOrMoveDown());
        binding.selectLeft.setOnLongClickListener(view -> repeat(view, this::cmdSelectOrMoveLeft));
        binding.selectLeft.setOnClickListener(view -> cmdSelectOrMoveLeft());
        binding.selectRight.setOnLongClickListener(view -> repeat(view, this::cmdSelectOrMoveRight));
        binding.selectRight.setOnClickListener(view -> cmdSelectOrMoveRight());
        binding.selectStart.setOnClickListener(view -> cmdSelectOrMoveStart());
        // A long press jumps to the start of the document instead of the line; returning true
        // consumes the press so no click follows.
        binding.selectStart.setOnLongClickListener(view -> cmdSelectOrMoveStartDoc());
        binding.selectEnd.setOnClickListener(view -> cmdSelectOrMoveEnd());
        binding.selectEnd.setOnLongClickListener(view -> cmdSelectOrMoveEndDoc());
        binding.selectWordLeft.setOnClickListener(view -> cmdSelectOrMoveWordLeft());
        binding.selectWordRight.setOnClickListener(view -> cmdSelectOrMoveWordRight());

        // A Handler built with no Looper binds to the calling thread's looper, so the constructor
        // must run on a thread that has one, such as the UI thread.
        handler = new Handler();
        setupDraggable();
    }

    public void showOrHide() { if (showing) hideSelect(); else showSelect(); }
    public boolean isShowing() { return showing; }
    public void hide() { if (showing) hideSelect(); }

    private void showSelect() {
        binding.selectPanel.setVisibility(View.VISIBLE);
        binding.webView.evaluate("setReadOnly(true)");
        showing = true;
    }
    private void hideSelect() {
        binding.selectPanel.setVisibility(View.GONE);
        // Leaves selection mode first, so the script receives setSelecting(false) before editing
        // is enabled again.
        if (selecting) cmdToggleSel();
        binding.webView.evaluate("setReadOnly(false)");
        showing = false;
    }

    /**
     * Runs the command, then calls itself again after 100 ms for as long as the button stays
     * pressed. The first check that finds it released ends the loop and drops every callback
     * pending on the handler. Always returns true so the long click is consumed.
     */
    private boolean repeat(View button, Runnable runnable) {
        if (button.isPressed()) {
            runnable.run();
            handler.postDelayed(() -> repeat(button, runnable), 100);
        }
        else handler.removeCallbacksAndMessages(null);
        return true;
    }

    private void cmdToggleSel() {
        selecting = !selecting;
        binding.toggleSel.setSelected(selecting);
        // A boolean concatenates as its literal, producing for example setSelecting(true).
        binding.webView.evaluate("setSelecting(" + selecting + ")");
    }
    private void cmdSelectOrMoveUp() {
        binding.webView.evaluate("cmdSelectOrMoveUp(" + selecting + ")");
    }
    private void cmdSelectOrMoveDown() {
        binding.webView.evaluate("cmdSelectOrMoveDown(" + selecting + ")");
    }
    private void cmdSelectOrMoveLeft() {
        binding.webView.evaluate("cmdSelectOrMoveLeft(" + selecting + ")");
    }
    private void cmdSelectOrMoveRight() {
        binding.webView.evaluate("cmdSelectOrMoveRight(" + selecting + ")");
    }
    private void cmdSelectOrMoveStart() {
        binding.webView.evaluate("cmdSelectOrMoveStart(" + selecting + ")");
    }
    private void cmdSelectOrMoveEnd() {
        binding.webView.evaluate("cmdSelectOrMoveEnd(" + selecting + ")");
    }
    private boolean cmdSelectOrMoveStartDoc() {
        binding.webView.evaluate("cmdSelectOrMoveStartDoc(" + selecting + ")");
        return true;
    }
    private boolean cmdSelectOrMoveEndDoc() {
        binding.webView.evaluate("cmdSelectOrMoveEndDoc(" + selecting + ")");
        return true;
    }
    private void cmdSelectOrMoveWordLeft() {
        binding.webView.evaluate("cmdSelectOrMoveWordLeft(" + selecting + ")");
    }
    private void cmdSelectOrMoveWordRight() {
        binding.webView.evaluate("cmdSelectOrMoveWordRight(" + selecting + ")");
    }
    private void cmdBackspace() {
        binding.webView.evaluate("cmdBackspace()");
    }
    private void cmdIndent() {
        binding.webView.evaluate("cmdIndent()");
    }
    private void cmdOutdent() {
        binding.webView.evaluate("cmdOutdent()");
    }

    private boolean onRepeatButtonEvent(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Button pressed; perform the action and schedule the repeat
                button = view;
                view.setHovered(true);
                button.performClick();

                // Schedule the repetitive action after the initial delay
                handler.postDelayed(() -> {
                    button.performClick();
                    scheduleClick();
                }, 500);

                return true;
            }

            case MotionEvent.ACTION_UP: {

                // Button released; stop the repeated action
                if (button != null) button.setHovered(false);
                button = null;
                handler.removeCallbacksAndMessages(null);
            }
        }
        return true;
    }

    private void scheduleClick() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (button != null) {
                    // Continuously perform the action while the button is pressed
                    button.performClick();
                    scheduleClick();
                }
            }
        }, 100); // Interval between repetitions
    }

    /**
     * Moves the pad by turning finger movement into margin changes; the pad is placed by its right
     * and bottom margins, so the offsets are subtracted.
     */
    private View.OnTouchListener toolboxTouchHandler = new View.OnTouchListener() {
        // Raw screen coordinates of the previous event, so each MOVE applies only the change since
        // the last one.
        private int lastX, lastY;
        ConstraintLayout.LayoutParams layoutParams;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    ViewGroup.LayoutParams params = v.getLayoutParams();

                    // Precondition: the pad's layout params must be ConstraintLayout params for
                    // this cast to succeed.
                    layoutParams = (ConstraintLayout.LayoutParams) params;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    int offsetX = (int) event.getRawX() - lastX;
                    int offsetY = (int) event.getRawY() - lastY;

                    // Moving the finger 30 px right gives offsetX 30 and lowers rightMargin by 30,
                    // shifting the pad right.
                    int newRightMargin = layoutParams.rightMargin - offsetX;
                    int newBottomMargin = layoutParams.bottomMargin - offsetY;

                    // Keep the panel within the parent's bounds
                    newRightMargin = Math.max(0, Math.min(newRightMargin, ((View) v.getParent()).getWidth() - v.getWidth()));
                    // Vertical bound, for example a parent 1920 px high with a pad 400 px high
                    // keeps bottomMargin within 0 to 1520. Horizontally, a parent 1080 px wide
                    // with a pad 300 px wide allows 0 to 780. A pad larger than its parent gets 0.
                    newBottomMargin = Math.max(0, Math.min(newBottomMargin, ((View) v.getParent()).getHeight() - v.getHeight()));

                    layoutParams.rightMargin = newRightMargin;
                    layoutParams.bottomMargin = newBottomMargin;

                    // Reassigning the params requests a new layout, so the moved margins show.
                    v.setLayoutParams(layoutParams);

                    // The reference point moves only after the change is applied, so the next
                    // delta starts from here.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                }
            }
            // Returning true consumes every event, including DOWN, which is needed to keep
            // receiving the following MOVE events.
            return true;
        }
    };
    private void setupDraggable() {
        binding.selectPanel.setOnTouchListener(toolboxTouchHandler);
    }

    /**
     * Posts the caption update to the UI thread, so callers need not be on it; positions arrive
     * zero-based.
     */
    public void updateSelection(final int startRow, final int startCol, final int endRow, final int endCol) {
        activity.runOnUiThread(() -> {
            String selectedText;
            // A collapsed range shows only the cursor: (0,4,0,4) gives 1:5, while (0,4,2,0) gives
            // 1:5 - 3:1.
            if (startRow == endRow && startCol == endCol)
                selectedText = (startRow + 1) + ":" + (startCol + 1);
            else
                selectedText = (startRow + 1) + ":" + (startCol + 1) + " - " + (endRow + 1) + ":" + (endCol + 1);
            binding.selectCaption.setText(selectedText); // This updates the UI on the main/UI thread
        });
    }
}
