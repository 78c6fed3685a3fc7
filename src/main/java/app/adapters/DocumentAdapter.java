/*
 * Binds stored documents to rows that show a type icon, the file name, the added date and a delete
 * button. The delete button opens one shared confirmation dialog, kept in deleteDialog. Its Yes
 * handler starts DeleteFileTask and its No handler only closes the dialog; both reach the dialog
 * through the adapter. A row click shows an interstitial through AdManager, and the
 * DocumentScanCallback it receives then handles the item. The listener fields are marker
 * interfaces that are cast to the fragment's concrete listener classes when used.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import ads.MediaUtils;
import models.MediaItem;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.fragments.DocumentFragmentItemListener;
import com.pelmenix.vizio.screencast.fragments.DocumentScanCallback;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Document list with a type icon, the date from the dateAdded value, and a delete action on
 * deleteButton.
 */
public class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public List<MediaItem> items;
    public Context context;
    /**
     * Cast to DocumentFragmentItemListener on row clicks, so any other implementation throws
     * ClassCastException.
     */
    public DocumentItemListener itemListener;
    /**
     * Read by DeleteFileTask, which casts it to DocumentFragmentDeleteListener to reach the
     * fragment when the list empties.
     */
    public DocumentDeleteListener deleteListener;
    public int mediaType;
    /**
     * The only delete dialog; the confirm and cancel listeners dismiss it through this field.
     */
    public Dialog deleteDialog;

    public DocumentAdapter(Context context, List<MediaItem> items, int mediaType, int mode) {
        this.items = items;
        this.context = context;
        this.mediaType = mediaType;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot, not the document, when entries are
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type mirrors mediaType 4 or 8, otherwise -1. onCreateViewHolder ignores it and
        // always builds a DocumentViewHolder.
        if (mediaType == 4) {
            return 4;
        }

        if (mediaType == 8) {
            return 8;
        }

        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh = null;

        View view = inflater.inflate(R.layout.cardview_media_document_list, viewGroup, false);
        vh = new DocumentViewHolder(view);

        return vh;
    }


    @SuppressLint({"SetTextI18n", "CheckResult", "StaticFieldLeak"})
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        final MediaItem item = items.get(position);
        DocumentViewHolder document = (DocumentViewHolder) viewHolder;

        // Matching uses contains and checks pdf first, so "a.pdf.doc" gets the PDF icon. The
        // ".doc" test also matches ".docx", and ".xls" also matches ".xlsx".
        if (item.name.contains(".pdf")) {
            document.typeIcon.setText("" + context.getResources().getString(R.string.fa_pdf_file));
        } else if (item.name.contains(".doc") || item.name.contains(".docx")) {
            document.typeIcon.setText("" + context.getResources().getString(R.string.fa_word_file));
        } else if (item.name.contains(".xls") || item.name.contains(".xlsx")) {
            document.typeIcon.setText("" + context.getResources().getString(R.string.fa_excel_file));
        } else {
            document.typeIcon.setText("" + context.getResources().getString(R.string.fa_other_file));
        }
        MediaUtils.formatDuration(Long.parseLong(item.dateAdded));
        // dateAdded (the stored timestamp in ms) must parse as a long, or Long.parseLong throws
        // NumberFormatException. It is shown as a date.
        document.dateView.setText("" + DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(item.dateAdded))));
        document.nameView.setText(item.name);

        document.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog still showing is closed first, so deleteDialog always refers to the one
                // on screen.
                if (deleteDialog!=null && deleteDialog.isShowing()){
                    deleteDialog.dismiss();
                }
                deleteDialog= new Dialog(context, R.style.ThemeDialog);
                deleteDialog.setContentView(R.layout.dialog_for_stop_player);
                // Not cancelable, so only the Yes or No button closes it.
                deleteDialog.setCancelable(false);
                ((TextView) deleteDialog.findViewById(R.id.txt_update_message)).setText(context.getResources().getString(R.string.str_are_you_sure_you_want_to_delete_recently_viewed_pdf));
                TextView mBtnYes = (TextView) deleteDialog.findViewById(R.id.btn_yes);
                TextView mBtnNo = (TextView) deleteDialog.findViewById(R.id.btn_no);
                // The bind-time position is passed on, but DeleteFileTask finds the entry again by
                // item because earlier deletes shift positions.
                mBtnYes.setOnClickListener(new DeleteConfirmListener(DocumentAdapter.this, item, position));
                mBtnNo.setOnClickListener(new CancelDeleteListener(DocumentAdapter.this));
                // The dialog window fills the screen in both directions.
                deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                deleteDialog.show();
            }
        });

        document.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    DocumentFragmentItemListener fragmentListener = (DocumentFragmentItemListener) itemListener;
                    // requireActivity throws if the fragment is detached. The item is handed to
                    // the callback rather than opened here.
                    AdManager.controller.showInterstitial(fragmentListener.fragment.requireActivity(), false,
                            new DocumentScanCallback(fragmentListener, item));
                }
            }
        });


    }


    /**
     * Empty marker type; row clicks cast it to DocumentFragmentItemListener.
     */
    public interface DocumentItemListener {

    }

    /**
     * The delete button and the date view are found through ids shared with other card layouts.
     */
    public class DocumentViewHolder extends RecyclerView.ViewHolder {
        public final TextView deleteButton, nameView, typeIcon,dateView;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.img_for_type_of_doc);
            deleteButton = itemView.findViewById(R.id.bucket_audio_duration);
            nameView = itemView.findViewById(R.id.bucket_folder_name);
            dateView = itemView.findViewById(R.id.bucket_video_count);
        }
    }

    /**
     * Empty marker type; DeleteFileTask casts it to DocumentFragmentDeleteListener.
     */
    public interface DocumentDeleteListener {

    }

}
