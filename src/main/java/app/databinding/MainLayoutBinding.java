/*
 * Holds typed references to the views of the shared header, so screens reach them without lookups
 * of their own. bind finds the header root by id, and the private constructor looks up every child
 * once. An id that the header does not contain leaves its field null. The constructor also
 * forwards clicks on the document sort button to the secondary button, so the handler set later on
 * the secondary button serves both. BaseActivity creates instances whenever a content that
 * contains the header is inflated.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmenix.vizio.screencast.R;

/**
 * Views of the shared screen header (layout main_layout, included at the top of activity_media,
 * dmp_activity and image_player_activity). Bound from the activity's content view once the
 * activity has set its content.
 */
public final class MainLayoutBinding {
    /**
     * The header's own root, as found by bind, and not the activity's whole content.
     */
    private final LinearLayout rootView;

    // Media browser (MediaActivity and its fragments)
    public final LinearLayout contentLayout;
    public final LinearLayout placeholderLayout;
    public final TextView titleText;
    public final TextView backButton;
    public final TextView castOffButton;
    public final TextView castOnButton;
    public final LinearLayout mediaHeader;
    public final LinearLayout documentHeader;
    public final TextView documentSortButton;
    public final LinearLayout selectionHeader;
    public final TextView showListButton;
    public final TextView hideListButton;
    public final TextView actionButton;
    public final EditText searchInput;
    public final TextView primaryButton;
    public final TextView secondaryButton;
    public final TextView tertiaryButton;
    public final TextView extraButton;

    // Remote player
    public final LinearLayout defaultHeader;
    public final TextView btnMenu;
    public final TextView txtTitle;
    public final TextView btnHistory;
    public final TextView btnPro;
    public final TextView btnSetting;
    public final TextView btnStopPlayer;
    public final TextView btnStart;
    public final TextView txtContentTitle;

    // Image player (btnStop and btnBack are shared with the remote player)
    public final LinearLayout playerHeader;
    public final TextView tvTitle;
    public final TextView btnBack;
    public final TextView btnSlideshow;
    public final TextView btnCastConnected;
    public final TextView btnCastDisconnected;
    public final TextView headerActionStart;
    public final TextView headerActionEnd;
    public final TextView btnStop;

    private MainLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for ids missing from this header, so any of these fields can
        // be null if a screen's header lacks that view.
        contentLayout = rootView.findViewById(R.id.content_layout);
        placeholderLayout = rootView.findViewById(R.id.placeholder_layout);
        titleText = rootView.findViewById(R.id.title_text);
        backButton = rootView.findViewById(R.id.back_button);
        castOffButton = rootView.findViewById(R.id.cast_off_button);
        castOnButton = rootView.findViewById(R.id.cast_on_button);
        mediaHeader = rootView.findViewById(R.id.media_header);
        documentHeader = rootView.findViewById(R.id.document_header);
        // This view must exist, because the constructor sets a click listener on it directly.
        documentSortButton = rootView.findViewById(R.id.document_sort_button);
        selectionHeader = rootView.findViewById(R.id.selection_header);
        showListButton = rootView.findViewById(R.id.show_list_button);
        hideListButton = rootView.findViewById(R.id.hide_list_button);
        actionButton = rootView.findViewById(R.id.action_button);
        searchInput = rootView.findViewById(R.id.search_input);
        primaryButton = rootView.findViewById(R.id.primary_button);
        // Assigned before the forwarding listener below is installed. The lambda reads the field
        // when clicked, so it triggers whatever listener the secondary button has at that moment.
        secondaryButton = rootView.findViewById(R.id.secondary_button);
        // The documents header's sort answers as the media header's (hidden while documents are listed).
        documentSortButton.setOnClickListener(view -> secondaryButton.callOnClick());
        tertiaryButton = rootView.findViewById(R.id.tertiary_button);
        extraButton = rootView.findViewById(R.id.extra_button);
        defaultHeader = rootView.findViewById(R.id.default_header);
        btnMenu = rootView.findViewById(R.id.btn_menu);
        txtTitle = rootView.findViewById(R.id.txt_title);
        btnHistory = rootView.findViewById(R.id.btn_history);
        btnPro = rootView.findViewById(R.id.btn_pro);
        btnSetting = rootView.findViewById(R.id.btn_setting);
        btnStopPlayer = rootView.findViewById(R.id.btn_stop_player);
        btnStart = rootView.findViewById(R.id.btn_start);
        txtContentTitle = rootView.findViewById(R.id.txt_content_title);
        playerHeader = rootView.findViewById(R.id.player_header);
        tvTitle = rootView.findViewById(R.id.tv_title);
        btnBack = rootView.findViewById(R.id.btn_back);
        btnSlideshow = rootView.findViewById(R.id.btn_slideshow);
        btnCastConnected = rootView.findViewById(R.id.btn_cast_connected);
        btnCastDisconnected = rootView.findViewById(R.id.btn_cast_disconnected);
        headerActionStart = rootView.findViewById(R.id.header_action_start);
        headerActionEnd = rootView.findViewById(R.id.header_action_end);
        btnStop = rootView.findViewById(R.id.btn_stop);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * view is the activity's content (or the header itself); the header is looked up in it.
     */
    public static MainLayoutBinding bind(View view) {
        // findViewById also matches the view it is called on, so both the activity content and the
        // header itself work as arguments.
        LinearLayout root = view.findViewById(R.id.main_header);
        // A view without the header throws here rather than giving a binding whose fields are all
        // null.
        if (root == null) {
            throw new NullPointerException("Missing required view with ID: main_header");
        }
        return new MainLayoutBinding(root);
    }
}
