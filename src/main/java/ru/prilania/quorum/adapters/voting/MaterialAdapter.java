/*
 * Lists materials, each row showing the file name, size in kilobytes and upload date. The file
 * type is drawn as an icon for known types and as upper-case text otherwise. Rows are grouped
 * under their question: headersPosition records, per question id, the first position bound for it,
 * and only that row shows the question title and divider. The map lives until clear(), and row
 * taps reach MaterialClickListener through the holder.
 */
package ru.prilania.quorum.adapters.voting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

import ru.prilania.quorum.R;
import ru.prilania.quorum.model.vote.Material;
import ru.prilania.quorum.util.Utils;

public class MaterialAdapter extends BaseRecyclerAdapter<Material, MaterialAdapter.ViewHolder> {

    private final MaterialClickListener clickListener;
    /**
     * Maps a question id to the position of the row that shows its header; it is filled lazily
     * during binding.
     */
    private Map<Integer, Integer> headersPosition = new HashMap<>();

    public MaterialAdapter(MaterialClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.view_material_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Material material = getItem(position);

        Integer headerPosition = headersPosition.get(material.getQuestion());
        // Example: questions 7, 7, 8 at rows 0, 1, 2. Row 0 stores 7→0 and shows the header, row 1
        // finds 0 and hides it, and row 2 stores 8→2. Rebinding row 0 later finds its own position
        // and shows the header again.
        if (headerPosition == null || headerPosition == position) {
            holder.qDivider.setVisibility(View.VISIBLE);
            holder.question.setVisibility(View.VISIBLE);

            holder.question.setText(material.getTitle());

            if (headerPosition == null) {
                headersPosition.put(material.getQuestion(), position);
            }

        } else {
            holder.question.setVisibility(View.GONE);
            holder.qDivider.setVisibility(View.GONE);
        }

        holder.fileName.setText(material.getName());
        // Row 0 keeps its question title but never shows a divider.
        if (position == 0) holder.qDivider.setVisibility(View.GONE);
        // Integer division: a size of 5000 gives "4", and anything under 1024 gives "0".
        holder.fileDescription.setText(holder.itemView.getContext().getString(R.string.file_description, String.valueOf(material.getFileSize().intValue() / 1024), Utils.getDateFormatted(new DateTime(material.getUploadTime()))));

        String type = null;

        // The type is the part after the last slash of the MIME type ("application/pdf" → "pdf"),
        // or else the part after the last dot of the file name ("notes.v2.PDF" → "PDF"); a name
        // with no dot yields the whole name.
        if (!TextUtils.isEmpty(material.getFileType())) {
            String[] split = material.getFileType().split("/");
            type = split[split.length - 1];
        } else if (!TextUtils.isEmpty(material.getFileName())) {
            String[] split = material.getFileName().split("\\.");
            type = split[split.length - 1];
        }

        if (type == null) {
            holder.fileTypeImg.setVisibility(View.GONE);
            holder.fileType.setVisibility(View.GONE);
            return;
        }

        try {
            // valueOf needs the exact constant name, hence the lower case; "PDF" maps to pdf.
            IconedTypes aType = IconedTypes.valueOf(type.toLowerCase());

            holder.fileTypeImg.setVisibility(View.VISIBLE);
            holder.fileType.setVisibility(View.GONE);

            holder.fileTypeImg.setImageResource(aType.getIcon());

        } catch (IllegalArgumentException e) {
            // Unknown types, for example "docx", show as the text "DOCX".
            holder.fileTypeImg.setVisibility(View.GONE);
            holder.fileType.setVisibility(View.VISIBLE);

            holder.fileType.setText(type.toUpperCase());
        }
    }

    @Override
    public void clear() {
        // Dropped first so the next data set computes its own header rows.
        headersPosition.clear();

        super.clear();
    }

    public interface MaterialClickListener {
        void onClick(Material item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.file_name)
        TextView fileName;
        @BindView(R.id.questionTitle)
        TextView question;
        @BindView(R.id.file_type)
        TextView fileType;
        @BindView(R.id.file_type_img)
        ImageView fileTypeImg;
        @BindView(R.id.file_description)
        TextView fileDescription;
        @BindView(R.id.question_divider)
        View qDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.material)
        void onClick() {
            if (clickListener != null) {
                clickListener.onClick(getItem(getLayoutPosition()));
            }
        }
    }

    /**
     * Constant names are the lower-case type strings matched in onBindViewHolder, and each carries
     * a drawable id.
     */
    enum IconedTypes {
        pdf(R.drawable.ic_pdf_icon);

        private int icon;

        IconedTypes(int icon) {
            this.icon = icon;
        }

        public int getIcon() {
            return icon;
        }
    }
}
