/*
 * Binds an attachment detail screen to an AttachmentItemDetailViewModel. The title, filename, type
 * and creation-date texts and the save button's loading and enabled state follow the model one
 * way, and the title field also writes back. Changes arrive through setAttachment or through
 * property callbacks that onFieldChange routes to onChangeAttachment; each sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings then takes and clears those bits under the
 * object's lock and refreshes only the views whose bits are set.
 */
package com.prinefen.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.prinefen.app.R;
import com.prinefen.app.ui.attachmentItemDetail.AttachmentItemDetailViewModel;

public class AttachmentItemImpl extends AttachmentItem {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.attachment_preview_liner_layout, 6);
        sViewsWithIds.put(R.id.attachment_preview, 7);
        sViewsWithIds.put(R.id.image_icon_text_view, 8);
        sViewsWithIds.put(R.id.titleTextLayout, 9);
        sViewsWithIds.put(R.id.buttonSuggestFilename, 10);
        sViewsWithIds.put(R.id.filenameLayout, 11);
        sViewsWithIds.put(R.id.filenameLabel, 12);
        sViewsWithIds.put(R.id.typeLayout, 13);
        sViewsWithIds.put(R.id.typeLabel, 14);
        sViewsWithIds.put(R.id.createdAtLayout, 15);
        sViewsWithIds.put(R.id.createdAtLabel, 16);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener titleTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.title
            String viewModelTitle = TextViewBindingAdapter.getTextString(titleText);
            // viewModel
            AttachmentItemDetailViewModel viewModel = mAttachment;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setTitle(((String) (viewModelTitle)));
            }
        }
    };
    /**
     * Bit 0x1 marks the attachment replaced or all its properties changed, 0x2 its loading flag,
     * 0x4 its valid flag and 0x8 a full rebind; starting with every bit set keeps
     * hasPendingBindings true until the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;
    public AttachmentItemImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private AttachmentItemImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed objects, the single view model that setAttachment
        // registers under local field 0; each bindings index must match the view type stored in
        // that slot.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.prinefen.app.views.custom_components.LoadingButton) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags that let mapBindings find these views.
        this.createdAtValue.setTag(null);
        this.filenameValue.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.saveButton.setTag(null);
        this.titleText.setTag(null);
        this.typeValue.setTag(null);
        setRootTag(root);
        // Queues the first full bind; its 0x8 bit is the only path that attaches the title text
        // watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag updates and the read-and-clear in executeBindings share this lock, so a change that
        // arrives during a bind sets fresh bits for a later pass instead of being wiped.
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable ID 8, the attachment; any other ID returns false so callers can tell
     * the value was not used.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 8: the "attachment" variable
        if (8 == variableId) {
            setAttachment((com.prinefen.app.ui.attachmentItemDetail.AttachmentItemDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAttachment(@Nullable com.prinefen.app.ui.attachmentItemDetail.AttachmentItemDetailViewModel Attachment) {
        // Moves the property listener from any previous view model to this one under local field
        // 0, the ID onFieldChange switches on; null only unregisters.
        updateRegistration(0, Attachment);
        this.mAttachment = Attachment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAttachment((com.prinefen.app.ui.attachmentItemDetail.AttachmentItemDetailViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Returns true, which requests a rebind, only for the three property IDs it tracks; other
     * property changes are ignored.
     */
    private boolean onChangeAttachment(com.prinefen.app.ui.attachmentItemDetail.AttachmentItemDetailViewModel Attachment, int fieldId) {
        // 0: all properties, 25: loading, 47: valid
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 47) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Example: a loading change leaves dirtyFlags at 0x2; 0x2 & 0x9 and 0x2 & 0xd are both 0,
        // so only the 0xb branches run, reading getLoading and updating the save button while the
        // texts and enabled state stay as they were.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field/method values
        com.prinefen.app.ui.attachmentItemDetail.AttachmentItemDetailViewModel attachment = mAttachment;
        boolean attachmentValid = false;
        java.lang.String attachmentFilename = null;
        java.lang.String attachmentTitle = null;
        boolean attachmentLoading = false;
        java.lang.String attachmentFiletype = null;
        java.lang.String attachmentCreatedAt = null;

        // 0x9 is replacement or full rebind, 0xd adds the valid bit and 0xb adds the loading bit,
        // so each value is read only when it or the whole model may have changed.
        if ((dirtyFlags & 0xfL) != 0) {


                if ((dirtyFlags & 0x9L) != 0) {

                        // With no view model bound the defaults stay: null texts and false for
                        // valid and loading, so the save button is disabled.
                        if (attachment != null) {
                            // read attachment.filename
                            attachmentFilename = attachment.getFilename();
                            // read attachment.title
                            attachmentTitle = attachment.getTitle();
                            // read attachment.filetype
                            attachmentFiletype = attachment.getFiletype();
                            // read attachment.createdAt
                            attachmentCreatedAt = attachment.getCreatedAt();
                        }
                }
                // read attachment.valid
                if ((dirtyFlags & 0xdL) != 0) {

                        if (attachment != null) {
                            // read attachment.valid
                            attachmentValid = attachment.getValid();
                        }
                }
                // read attachment.loading
                if ((dirtyFlags & 0xbL) != 0) {

                        if (attachment != null) {
                            // read attachment.loading
                            attachmentLoading = attachment.getLoading();
                        }
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.createdAtValue, attachmentCreatedAt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.filenameValue, attachmentFilename);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, attachmentTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.typeValue, attachmentFiletype);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            com.prinefen.app.views.custom_components.LoadingButtonKt.setIsLoading(this.saveButton, attachmentLoading);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.saveButton.setEnabled(attachmentValid);
        }
        // Runs only on a full rebind, hooking the inverse listener to titleText so later edits
        // reach the view model.
        if ((dirtyFlags & 0x8L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.titleText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, titleTextandroidTextAttrChanged);
        }
    }

}
