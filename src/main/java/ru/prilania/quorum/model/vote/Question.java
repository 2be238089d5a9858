/*
 * Models one question of a vote as read from JSON through Gson: its identity and text, a type
 * string, share and vote figures, an optional own result, an optional candidate list where each
 * candidate has its own result, and an opinion. The type string is mapped to QuestionType on
 * demand, and the is* helpers and getResult all branch on that mapping, so an unrecognised type
 * makes them throw. getResult takes the result either from the question's own field or from its
 * candidates, depending on the type. Parcel writing and reading must stay in the same field order,
 * with a presence byte before each nullable boxed number.
 */
package ru.prilania.quorum.model.vote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import ru.prilania.quorum.util.IClonable;
import ru.prilania.quorum.util.Utils;

public class Question implements Parcelable, Serializable, IClonable {

    @SerializedName("id")
    private Integer id;

    @SerializedName("num")
    private String num;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("type")
    private String type;

    @SerializedName("shares")
    private Long shares;

    @SerializedName("votes")
    private Fraction votes;

    @SerializedName("result")
    private QuestionResult result;

    @SerializedName("list")
    private ArrayList<Candidate> candidates;

    @SerializedName("list_count")
    private Integer listCount;

    @SerializedName("opinion")
    private Opinion opinion;

    public Question() {
    }

    /**
     * Each nullable Integer or Long is preceded by a byte, where 0 means null and 1 means the
     * value follows; this must mirror writeToParcel field for field.
     */
    protected Question(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        num = in.readString();
        title = in.readString();
        description = in.readString();
        type = in.readString();
        if (in.readByte() == 0) {
            shares = null;
        } else {
            shares = in.readLong();
        }
        votes = in.readParcelable(Fraction.class.getClassLoader());
        result = in.readParcelable(QuestionResult.class.getClassLoader());
        // A list written as null comes back as null from createTypedArrayList, so candidates stays
        // null rather than becoming empty.
        candidates = in.createTypedArrayList(Candidate.CREATOR);
        if (in.readByte() == 0) {
            listCount = null;
        } else {
            listCount = in.readInt();
        }
        opinion = in.readParcelable(Opinion.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(num);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(type);
        if (shares == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(shares);
        }
        dest.writeParcelable(votes, flags);
        dest.writeParcelable(result, flags);
        dest.writeTypedList(candidates);
        if (listCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(listCount);
        }
        dest.writeParcelable(opinion, flags);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) { this.type = type;
    }

    public Long getShares() {
        return shares;
    }

    public void setShares(Long shares) { this.shares = shares;
    }

    public Fraction getVotes() {
        return votes;
    }

    public void setVotes(Fraction votes) {
        this.votes = votes;
    }

    /**
     * For non-most types the question's own result wins, and failing that the first candidate
     * whose result is pro. For most, the own result is ignored and the first candidate with any
     * result is returned. Example: own result null, candidates A (contra) then B (pro): a yesno
     * question returns B's result, a most question returns A's. Null when nothing matches.
     */
    public QuestionResult getResult() {
        if (!isMost()) {
            if (result != null)
                return result;
            if (candidates != null && !candidates.isEmpty()) {
                for (Candidate value : candidates) {
                    if (value.getResult() != null && value.getResult().getType() == QuestionResult.TYPE.pro)
                        return value.getResult();
                }
            }
        } else {
            if (candidates != null && !candidates.isEmpty()) {
                for (Candidate value : candidates) {
                    if (value.getResult() != null)
                        return value.getResult();
                }
            }
        }
        return null;
    }

    /**
     * True when at least one candidate's result has a non-null getType; a result with all
     * fractions null and no type set does not count.
     */
    public boolean getCandidateResult() {
        if (candidates != null && !candidates.isEmpty()) {
            for (Candidate value : candidates) {
                if (value.getResult() != null && value.getResult().getType() != null)
                    return true;
            }
        }
        return false;
    }

    public void setResult(QuestionResult result) {
        this.result = result;
    }

    /**
     * Only the candidates' results are cleared; the question's own result field is left as it is.
     */
    public void clearCandidateResults() {
        if (candidates != null) {
            for (Candidate value : candidates) {
                value.setResult(null);
            }
        }
    }

    public ArrayList<Candidate> getCandidates() {
        return candidates;
    }

    public void setCandidates(ArrayList<Candidate> candidates) {
        this.candidates = candidates;
    }

    public Opinion getOpinion() {
        return opinion;
    }

    public void setOpinion(Opinion opinion) {
        this.opinion = opinion;
    }

    /**
     * Same test as the guard in getCandidateResult: a candidate list that is non-null and
     * non-empty.
     */
    public boolean isCandidateQuestion() {
        return getCandidates() != null && !getCandidates().isEmpty();
    }

    @SuppressWarnings("unused")
    public Integer getListCount() {
        return listCount;
    }

    @SuppressWarnings("unused")
    public void setListCount(Integer listCount) {
        this.listCount = listCount;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    @SuppressWarnings("unused")
    public boolean isKsaOrMost(){
        return getQuestionType() == QuestionType.ksa
                || getQuestionType() == QuestionType.most;
    }

    public boolean isKsa(){
        return getQuestionType() == QuestionType.ksa;
    }

    public boolean haveOpinion (){
        return getOpinion()!= null && getOpinion().haveOpinion();
    }

    public boolean isMost (){
        return getQuestionType() == QuestionType.most;
    }

    public boolean isYesNo (){
        return getQuestionType() == QuestionType.yesno;
    }

    /**
     * "default" in any letter case maps to def, since default is a Java keyword and cannot be an
     * enum constant. Any other value must match a constant name exactly, or Enum.valueOf throws
     * IllegalArgumentException; a null type throws NullPointerException.
     */
    public QuestionType getQuestionType() {
        if ("default".equalsIgnoreCase(type))
            return QuestionType.def;
        return QuestionType.valueOf(type);
    }

    @Override
    public Question clone() {
        // votes and result are assigned by reference, so the clone shares those objects with the
        // original; candidates are copied through Utils.cloneList and opinion through
        // Opinion.clone.
        Question value = new Question();
        value.description = this.description;
        value.id = this.id;
        value.listCount = this.listCount;
        value.num = this.num;
        value.title = this.title;
        value.type = this.type;
        value.shares = this.shares;
        value.votes = this.votes;
        value.result = this.result;
        if (this.candidates != null)
            value.candidates = (ArrayList<Candidate>) Utils.cloneList(this.candidates);
        if (this.opinion != null)
            value.opinion = (Opinion) this.opinion.clone();
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getQuestionType matches these names against the JSON type string, so renaming a constant
     * changes which strings parse.
     */
    public enum QuestionType{
        def, selection, separated, ksa, most, yesno
    }

}
