/*
 * Feeds an Android list with one row per FileListsInfo, showing its name with an icon picked from
 * its numeric type and a divider under every row but the last. Rows are inflated once and reused;
 * each row's click goes to the one listener given at construction, which can read the bound
 * FileListsInfo from the view's tag. setFiles replaces the contents in place and refreshes the
 * list.
 */
package com.melrifen.app.business.business_school.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.school.FileListsInfo;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    /**
     * May be null, giving a count of 0. The list passed to the constructor is kept, so setFiles
     * clears and refills that same list.
     */
    private List<FileListsInfo> files;

    private View.OnClickListener itemClickListener;

    public FileListAdapter(List<FileListsInfo> files, View.OnClickListener clickListener) {
        this.files = files;
        this.itemClickListener = clickListener;
    }

    public void setFiles(List<FileListsInfo> files) {
        // A null or empty argument leaves the adapter with an empty list.
        if (this.files == null) {
            this.files = new ArrayList<FileListsInfo>();
        }
        this.files.clear();

        if (files != null && files.size() > 0) {
            this.files.addAll(files);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem always returns null and getItemId always 0; rows carry their data in the view
        // tag instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        FileListsInfo model = null;
        try {
            // A null list or an out-of-range index is caught and leaves model null.
            model = this.files.get(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        if (model == null) {
            // With no model, the given view is returned without binding.
            return view;
        }

        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course_data, viewGroup, false);
            // The listener is attached only at inflation; reused views keep it.
            view.setOnClickListener(itemClickListener);
        }
        // Set on every bind, so a reused view's click acts on the file it now shows.
        view.setTag(model);

        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        // With 3 files, positions 0 and 1 show the line and position 2 hides it.
        view.findViewById(R.id.v_line).setVisibility(i == this.files.size() - 1 ? View.GONE : View.VISIBLE);
        tvContent.setText(model.getName());
        // Types 1 to 5 pick the doc, spreadsheet, slide, PDF and image icons; any other value
        // leaves the view's compound drawable as it was.
        switch (model.getType()) {
            case 1:
                tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_doc, 0, 0, 0);
                break;
            case 2:
                tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_execl, 0, 0, 0);
                break;
            case 3:
                tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_ppt, 0, 0, 0);
                break;
            case 4:
                tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_pdf, 0, 0, 0);
                break;
            case 5:
                tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_data_image, 0, 0, 0);
                break;
        }

        return view;
    }
}
