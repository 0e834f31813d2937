/*
 * Feeds an expandable list in which each group is one StrongDescription. The group row shows the
 * entry's HTML header and a button that starts StrongVersesActivity for that strong number. The
 * group's single child row shows the body and source text, with each referenced strong number made
 * tappable. Tapping a number runs StrongClickableSpan, which looks the number up in the selected
 * bible and shows a dialog built the same way, so references can be followed from dialog to
 * dialog. Rows are reused through convertView, so every bind sets visibility, text and listeners
 * again instead of relying on what was inflated.
 */
package com.albelia.biblecloze.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.albelia.biblecloze.R;
import com.albelia.biblecloze.StrongVersesActivity;
import com.albelia.biblecloze.model.Constants;
import com.albelia.biblecloze.model.Language;
import com.albelia.biblecloze.model.StrongDescription;
import com.albelia.biblecloze.util.PreferenceManager;
import com.albelia.biblecloze.util.TextUtil;

import java.util.List;

public class VersStrongsAdapter extends BaseExpandableListAdapter {
    /**
     * Group order follows this list. Group i and its only child both read element i, and the list
     * is read by reference on every call.
     */
    private List<StrongDescription> strongDescriptions;
    private Context context;

    public VersStrongsAdapter(Context ctx, List<StrongDescription> strongDescriptions) {
        this.context = ctx;
        this.strongDescriptions = strongDescriptions;
    }

    @Override
    public int getGroupCount() {
        return strongDescriptions.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each group has exactly one child, its detail row, so the child index is ignored
        // everywhere below.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return strongDescriptions.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // The child's data is the group's own description, because the child row is that entry's
        // detail view.
        return strongDescriptions.get(i);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
        View view = convertView;

        // A new view is inflated only when no recycled one is offered. A recycled row still
        // carries the previous group's listener and text, which are replaced below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.vers_strongs_listview_parent, null);
        }

        StrongDescription strong = strongDescriptions.get(groupPosition);
        TextView tvStrong = (TextView) view.findViewById(R.id.strong);
        TextView strongButton = (TextView) view.findViewById(R.id.strong_button);
        // A new listener is set on every bind, so a recycled row never opens the verses of a
        // number shown there earlier.
        strongButton.setOnClickListener(new StrongVersesOnClickListener(strong.getStrong()));
        // The header colour is read from the current theme attribute as a hex string and handed to
        // getHeader, whose HTML is rendered here.
        String titleColor = TextUtil.getHexColor(context, R.attr.color_header);
        tvStrong.setText(Html.fromHtml(strong.getHeader(titleColor)));

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.vers_strongs_listview_child, null);
        }


        StrongDescription strong = strongDescriptions.get(groupPosition);

        String strongBody = strong.getBody();

        TextView content = (TextView) view.findViewById(R.id.content);
        // An empty body hides the view. The else branch must set VISIBLE again, because a recycled
        // view may have been hidden for a different entry.
        if(strongBody.isEmpty()) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString(strongBody);
            // Each description source is linked at its first occurrence in the body. For example,
            // a source "G25" found at index 10 gets a span over 10 to 13. A source that occurs
            // twice is linked only at its first place.
            for(String sourceStr : strong.getDescriptionSources()) {
                int index = strongBody.indexOf(sourceStr);
                ClickableSpan wordClick = new StrongClickableSpan(sourceStr);
                ss.setSpan(wordClick, index, index + sourceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            content.setLinksClickable(true);
            // LinkMovementMethod passes taps on the TextView to its ClickableSpans. Without it the
            // spans would be drawn but would not respond.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(ss, TextView.BufferType.SPANNABLE);
        }

        TextView source = (TextView) view.findViewById(R.id.source);
        String sourceText = strong.getSourceText();
        // The source line follows the same scheme as the body: it is hidden when empty, and
        // otherwise each entry of getSources is linked at its first occurrence in getSourceText.
        if(sourceText.isEmpty()) {
            source.setVisibility(View.GONE);
        } else {
            source.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString(sourceText);
            for(String sourceStr : strong.getSources()) {
                int index = strong.getSourceText().indexOf(sourceStr);
                ClickableSpan wordClick = new StrongClickableSpan(sourceStr);
                ss.setSpan(wordClick, index, index + sourceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            source.setLinksClickable(true);
            source.setMovementMethod(LinkMovementMethod.getInstance());
            source.setText(ss, TextView.BufferType.SPANNABLE);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children cannot be selected. Interaction in them happens only through the spans.
        return false;
    }

    /**
     * Span that opens a dialog for the tapped strong number. The entry is looked up in the
     * selected bible, in the preferred description language. The spans inside the dialog are again
     * StrongClickableSpan, so the user can follow references from one dialog to the next.
     */
    private class StrongClickableSpan extends ClickableSpan {
        /**
         * The strong number to look up when tapped, which is the exact substring that was linked.
         */
        String strong;

        public StrongClickableSpan(String strong) {
            this.strong = strong;
        }

        @Override
        public void onClick(View widget) {
            // Colour, description language and bible are read when the span is tapped, so
            // preferences changed after the list was built still apply.
            String titleColor = TextUtil.getHexColor(context, R.attr.color_header);
            Language language = PreferenceManager.getStrongDescriptionsLanguage(context);
            StrongDescription sd = PreferenceManager.getSelectedBible(context).getStrongDescription(this.strong, language);
            // A number that the strong table lacks opens nothing.
            if (sd == null) return;
            String strongLabel = sd.getHeader(titleColor);

            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_strong);
            // The dialog's title view is made multi-line so that a long HTML header wraps instead
            // of being cut to one line.
            TextView title = (TextView) dialog.findViewById(android.R.id.title);
            title.setSingleLine(false);
            dialog.setTitle(Html.fromHtml(strongLabel));
            Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            final TextView strongBody = (TextView) dialog.findViewById(R.id.strongBody);
            // Unlike the list rows, these views are never set back to VISIBLE, because each tap
            // creates a new Dialog with freshly inflated content.
            if(sd.getBody().isEmpty()) {
                strongBody.setVisibility(View.GONE);
            } else {
                SpannableString ss = new SpannableString(sd.getBody());
                for(String sourceStr : sd.getDescriptionSources()) {
                    int index = sd.getBody().indexOf(sourceStr);
                    // Links inside the dialog create further StrongClickableSpans. Each one opens
                    // its own new Dialog, and earlier dialogs stay open until they are dismissed.
                    ClickableSpan wordClick = new StrongClickableSpan(sourceStr);
                    ss.setSpan(wordClick, index, index + sourceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                strongBody.setLinksClickable(true);
                strongBody.setMovementMethod(LinkMovementMethod.getInstance());
                strongBody.setText(ss, TextView.BufferType.SPANNABLE);
            }

            TextView strongSource = (TextView) dialog.findViewById(R.id.strongSource);
            String sourceText = sd.getSourceText();
            if(sourceText.isEmpty()) {
                strongSource.setVisibility(View.GONE);
            } else {
                SpannableString ss = new SpannableString(sourceText);
                for(String sourceStr : sd.getSources()) {
                    int index = sd.getSourceText().indexOf(sourceStr);
                    ClickableSpan wordClick = new StrongClickableSpan(sourceStr);
                    ss.setSpan(wordClick, index, index + sourceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                strongSource.setLinksClickable(true);
                strongSource.setMovementMethod(LinkMovementMethod.getInstance());
                strongSource.setText(ss, TextView.BufferType.SPANNABLE);
            }
        }
    }

    private class StrongVersesOnClickListener implements View.OnClickListener {
        String strong;

        public StrongVersesOnClickListener(String strong) {
            this.strong = strong;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, StrongVersesActivity.class);
            // The strong number of the tapped group is passed under Constants.EXTRA_STRONG.
            intent.putExtra(Constants.EXTRA_STRONG, strong);
            context.startActivity(intent);
        }
    }
}
