/*
 * Describes one bean task row, a BeanTaskItemView, and adds divider settings from DividerModel.
 * Chained setters store the task type, texts, image and action URL, the finished flag and the
 * listener, and the divider setters write the inherited useHalfPixel, insetStart and insetEnd
 * fields; every setter calls onMutation() first. bind() lets DividerModel bind first, then copies
 * the type, URL and listener into view fields before setting the visible content. equals() and
 * hashCode() also cover the divider fields, so changing a divider makes Epoxy rebind.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.Objects;

/**
 * Model for one {@link BeanTaskItemView} row. The task type is what the row reports as its task
 * id; showDivider draws the half-pixel line under the row between the two divider margins.
 */
public class TaskItemViewModel extends DividerModel<BeanTaskItemView> {
  /**
   * Defaults to 0; bind() copies it into the view's taskId.
   */
  private int taskType_Int = 0;
  @Nullable
  private String title_String = null;
  @Nullable
  private String subtitle_String = null;
  @Nullable
  private String image_String = null;
  @Nullable
  private String buttonText_String = null;
  /**
   * Not shown on screen; it is stored on the view as actionUrl for the action click.
   */
  @Nullable
  private String url_String = null;
  @Nullable
  private String explain_String = null;
  /**
   * Defaults to false, so a row counts as not completed unless finished(true) is set.
   */
  private boolean finished_Boolean = false;
  @Nullable
  private BeanTaskItemView.OnActionClickListener listener_Listener = null;

  @Override
  public TaskItemViewModel id(@Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  public TaskItemViewModel taskType(int taskType) {
    onMutation();
    taskType_Int = taskType;
    return this;
  }

  public TaskItemViewModel title(@Nullable String title) {
    onMutation();
    title_String = title;
    return this;
  }

  public TaskItemViewModel subtitle(@Nullable String subtitle) {
    onMutation();
    subtitle_String = subtitle;
    return this;
  }

  public TaskItemViewModel image(@Nullable String image) {
    onMutation();
    image_String = image;
    return this;
  }

  public TaskItemViewModel buttonText(@Nullable String buttonText) {
    onMutation();
    buttonText_String = buttonText;
    return this;
  }

  public TaskItemViewModel url(@Nullable String url) {
    onMutation();
    url_String = url;
    return this;
  }

  public TaskItemViewModel explain(@Nullable String explain) {
    onMutation();
    explain_String = explain;
    return this;
  }

  public TaskItemViewModel finished(boolean finished) {
    onMutation();
    finished_Boolean = finished;
    return this;
  }

  public TaskItemViewModel listener(@Nullable BeanTaskItemView.OnActionClickListener listener) {
    onMutation();
    listener_Listener = listener;
    return this;
  }

  public TaskItemViewModel showDivider(boolean showDivider) {
    onMutation();
    // Switches on the inherited half-pixel flag, which is how this model turns the divider on.
    this.useHalfPixel = showDivider;
    return this;
  }

  public TaskItemViewModel dividerMarginStart(@Px int dividerMarginStart) {
    onMutation();
    // The values are pixels, as @Px marks; they set the inherited start and end insets of the
    // divider.
    this.insetStart = dividerMarginStart;
    return this;
  }

  public TaskItemViewModel dividerMarginEnd(@Px int dividerMarginEnd) {
    onMutation();
    this.insetEnd = dividerMarginEnd;
    return this;
  }

  @Override
  public void bind(BeanTaskItemView object) {
    // super.bind() runs first so DividerModel applies its divider settings before the row's own
    // fields are set.
    super.bind(object);
    object.taskId = taskType_Int;
    object.actionUrl = url_String;
    // The task id, URL and listener are set before the visible content, so they are in place by
    // the time the row is drawn.
    object.listener = listener_Listener;
    object.setTaskName(title_String);
    object.setTaskHint(subtitle_String);
    object.setIconUrl(image_String);
    object.setAction(buttonText_String);
    object.setExplanation(explain_String);
    // Set last, after the action text, so the completed state is applied to a row whose content is
    // already filled in.
    object.setCompleted(finished_Boolean);
  }

  @Override
  public void unbind(BeanTaskItemView object) {
    super.unbind(object);
    // Only the listener is dropped; the view's other fields and texts stay until the next bind().
    object.listener = null;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.layout_my_boon_bean_task_item;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TaskItemViewModel) || !super.equals(o)) {
      return false;
    }
    TaskItemViewModel that = (TaskItemViewModel) o;
    return taskType_Int == that.taskType_Int
        && finished_Boolean == that.finished_Boolean
        && useHalfPixel == that.useHalfPixel
        && insetStart == that.insetStart
        && insetEnd == that.insetEnd
        && Objects.equals(title_String, that.title_String)
        && Objects.equals(subtitle_String, that.subtitle_String)
        && Objects.equals(image_String, that.image_String)
        && Objects.equals(buttonText_String, that.buttonText_String)
        && Objects.equals(url_String, that.url_String)
        && Objects.equals(explain_String, that.explain_String)
        && (listener_Listener == null) == (that.listener_Listener == null);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields equals() checks, with the listener reduced to a presence flag, so
    // equal models share a hash code.
    return 31 * super.hashCode() + Objects.hash(taskType_Int, title_String, subtitle_String, image_String,
        buttonText_String, url_String, explain_String, finished_Boolean, listener_Listener != null,
        useHalfPixel, insetStart, insetEnd);
  }
}
