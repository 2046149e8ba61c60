/*
 * Abstract data binding base holding five non-null views: a MaterialButton, an image button, a
 * RecyclerView and two text views. The constructor forwards the binding component, root and local
 * field count to ViewDataBinding, then stores each view once. Parameters come in field-name order,
 * so subclasses must not swap the two AppCompatTextView arguments, txtDescription and txtTitle.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public abstract class ReportDialogBaseBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final AppCompatImageButton closeBtn;

  @NonNull
  public final RecyclerView reportBlockList;

  @NonNull
  public final AppCompatTextView txtDescription;

  @NonNull
  public final AppCompatTextView txtTitle;

  protected ReportDialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnSubmit, AppCompatImageButton closeBtn, RecyclerView reportBlockList,
      AppCompatTextView txtDescription, AppCompatTextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.closeBtn = closeBtn;
    this.reportBlockList = reportBlockList;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }
}
