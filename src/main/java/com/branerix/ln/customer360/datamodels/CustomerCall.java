/*
 * Holds the details of one customer call as plain fields and lets Android pass it between
 * components by flattening it into a Parcel. The public constructor and the setters fill the
 * fields. writeToParcel writes them in a fixed sequence, and CREATOR rebuilds an instance through
 * the protected Parcel constructor, which reads them back in that same sequence. Nearly every
 * field is text; status is a nested Parcelable and isWaiting travels as a single byte. No field is
 * validated, copied or derived from another, so whatever callers store, null included, is what
 * gets sent and what toString prints.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerCall implements Parcelable {

    // region Attributes
    private String callID;
    /**
     * The only field that is neither a String nor a boolean. It is flattened with writeParcelable,
     * so its class has to implement Parcelable itself.
     */
    private Status status;
    private String soldToBP;
    private String soldToBPDesc;
    private String item;
    private String itemDesc;
    private String serialNumber;
    /**
     * reactionTime, like spentTime, downTime and actualTimeLeft below, is kept as text; nothing in
     * this class parses it or does arithmetic with it.
     */
    private String reactionTime;
    private String problemDescription;
    private String problemComment;
    private String reportedProblem;
    private String reportedProblemDesc;
    private String problemPriority;
    private String problemPriorityDescription;
    private String supportDepartment;
    private String supportDepartmentDescription;
    private String supportEngineer;
    private String supportEngineerDescription;
    private String expectedProblem;
    private String expectedProblemDescription;
    private String expectedSolution;
    private String expectedSolutionDescription;
    private String actualProblem;
    private String actualProblemDescription;
    private String actualSolution;
    private String actualSolutionDescription;
    private String spentTime;
    private String downTime;
    private String actualTimeLeft;
    /**
     * Parcel gets no boolean write here, so this flag is carried over the parcel as a byte (see
     * writeToParcel and the Parcel constructor).
     */
    private boolean isWaiting;
    /**
     * Stored independently of isWaiting; no setter here changes one when the other changes.
     */
    private String waitingReason;
    // endregion

    // region Constructors
    public CustomerCall(String callID, Status status, String soldToBP, String soldToBPDesc, String item, String itemDesc, String serialNumber, String reactionTime, String problemDescription, String problemComment, String reportedProblem, String reportedProblemDesc, String problemPriority, String problemPriorityDescription, String supportDepartment, String supportDepartmentDescription, String supportEngineer, String supportEngineerDescription, String expectedProblem, String expectedProblemDescription, String expectedSolution, String expectedSolutionDescription, String actualProblem, String actualProblemDescription, String actualSolution, String actualSolutionDescription, String spentTime, String downTime, String actualTimeLeft, boolean isWaiting, String waitingReason) {
        // Each argument is stored as given, with no null check, trim or copy. Because all but
        // status and isWaiting are Strings, swapping two adjacent String arguments still compiles
        // and silently puts text in the wrong field.
        this.callID = callID;
        this.status = status;
        this.soldToBP = soldToBP;
        this.soldToBPDesc = soldToBPDesc;
        this.item = item;
        this.itemDesc = itemDesc;
        this.serialNumber = serialNumber;
        this.reactionTime = reactionTime;
        this.problemDescription = problemDescription;
        this.problemComment = problemComment;
        this.reportedProblem = reportedProblem;
        this.reportedProblemDesc = reportedProblemDesc;
        this.problemPriority = problemPriority;
        this.problemPriorityDescription = problemPriorityDescription;
        this.supportDepartment = supportDepartment;
        this.supportDepartmentDescription = supportDepartmentDescription;
        this.supportEngineer = supportEngineer;
        this.supportEngineerDescription = supportEngineerDescription;
        this.expectedProblem = expectedProblem;
        this.expectedProblemDescription = expectedProblemDescription;
        this.expectedSolution = expectedSolution;
        this.expectedSolutionDescription = expectedSolutionDescription;
        this.actualProblem = actualProblem;
        this.actualProblemDescription = actualProblemDescription;
        this.actualSolution = actualSolution;
        this.actualSolutionDescription = actualSolutionDescription;
        this.spentTime = spentTime;
        this.downTime = downTime;
        this.actualTimeLeft = actualTimeLeft;
        this.isWaiting = isWaiting;
        this.waitingReason = waitingReason;
    }
    // endregion

    // region Parcelable Methods
    protected CustomerCall(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them. Parcel values carry no
        // names, so if one read is added, removed or moved without the matching write, every later
        // field picks up its neighbour's value; for example, reading soldToBPDesc before soldToBP
        // would swap the two.
        callID = in.readString();
        // The Status class loader is passed so the nested object's class can be resolved while
        // unparcelling; a status that was null when written comes back as null.
        status = in.readParcelable(Status.class.getClassLoader());
        soldToBP = in.readString();
        soldToBPDesc = in.readString();
        item = in.readString();
        itemDesc = in.readString();
        serialNumber = in.readString();
        reactionTime = in.readString();
        problemDescription = in.readString();
        problemComment = in.readString();
        reportedProblem = in.readString();
        reportedProblemDesc = in.readString();
        problemPriority = in.readString();
        problemPriorityDescription = in.readString();
        supportDepartment = in.readString();
        supportDepartmentDescription = in.readString();
        supportEngineer = in.readString();
        supportEngineerDescription = in.readString();
        expectedProblem = in.readString();
        expectedProblemDescription = in.readString();
        expectedSolution = in.readString();
        expectedSolutionDescription = in.readString();
        actualProblem = in.readString();
        actualProblemDescription = in.readString();
        actualSolution = in.readString();
        actualSolutionDescription = in.readString();
        spentTime = in.readString();
        downTime = in.readString();
        actualTimeLeft = in.readString();
        // Decodes the byte written by writeToParcel: 1 becomes true and 0 false, and any other
        // non-zero byte would also read as true.
        isWaiting = in.readByte() != 0;
        waitingReason = in.readString();
    }

    /**
     * The Android framework looks this field up by its exact name CREATOR, so it must stay public,
     * static and final under this name for readParcelable or Intent extras to rebuild a
     * CustomerCall.
     */
    public static final Creator<CustomerCall> CREATOR = new Creator<CustomerCall>() {
        @Override
        public CustomerCall createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes this object's fields starting at
            // the parcel's current read position.
            return new CustomerCall(in);
        }

        @Override
        public CustomerCall[] newArray(int size) {
            // Used when an array of CustomerCall is read from a parcel; the returned array holds
            // only nulls until the framework fills it.
            return new CustomerCall[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors, which fits, since only strings,
        // one byte and the nested status are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format and must match the read order in the Parcel
        // constructor field for field. writeString accepts null, and readString returns it as null
        // on the other side.
        dest.writeString(callID);
        // flags are passed through so the nested Status is written under the same conditions as
        // this object.
        dest.writeParcelable(status, flags);
        dest.writeString(soldToBP);
        dest.writeString(soldToBPDesc);
        dest.writeString(item);
        dest.writeString(itemDesc);
        dest.writeString(serialNumber);
        dest.writeString(reactionTime);
        dest.writeString(problemDescription);
        dest.writeString(problemComment);
        dest.writeString(reportedProblem);
        dest.writeString(reportedProblemDesc);
        dest.writeString(problemPriority);
        dest.writeString(problemPriorityDescription);
        dest.writeString(supportDepartment);
        dest.writeString(supportDepartmentDescription);
        dest.writeString(supportEngineer);
        dest.writeString(supportEngineerDescription);
        dest.writeString(expectedProblem);
        dest.writeString(expectedProblemDescription);
        dest.writeString(expectedSolution);
        dest.writeString(expectedSolutionDescription);
        dest.writeString(actualProblem);
        dest.writeString(actualProblemDescription);
        dest.writeString(actualSolution);
        dest.writeString(actualSolutionDescription);
        dest.writeString(spentTime);
        dest.writeString(downTime);
        dest.writeString(actualTimeLeft);
        // Encodes the boolean as one byte, 1 for true and 0 for false, because the reading side
        // uses readByte.
        dest.writeByte((byte) (isWaiting ? 1 : 0));
        // Written after the flag byte, so the reader must consume that byte before reading this
        // string, as the Parcel constructor does.
        dest.writeString(waitingReason);
    }
    // endregion

    // region Getters & Setters
    public String getCallID() {
        // This accessor and the ones below return or replace the stored field directly, with no
        // checks; a value set here shows up in the next writeToParcel and toString.
        return callID;
    }

    public void setCallID(String callID) {
        this.callID = callID;
    }

    public Status getStatus() {
        // Returns the stored Status reference itself, so the caller shares that object with this
        // call rather than getting a copy.
        return status;
    }

    public void setStatus(Status status) {
        // Accepts null; writeToParcel and toString both handle a null status.
        this.status = status;
    }

    public String getSoldToBP() {
        return soldToBP;
    }

    public void setSoldToBP(String soldToBP) {
        this.soldToBP = soldToBP;
    }

    public String getSoldToBPDesc() {
        return soldToBPDesc;
    }

    public void setSoldToBPDesc(String soldToBPDesc) {
        this.soldToBPDesc = soldToBPDesc;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getReactionTime() {
        return reactionTime;
    }

    public void setReactionTime(String reactionTime) {
        this.reactionTime = reactionTime;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public String getProblemComment() {
        return problemComment;
    }

    public void setProblemComment(String problemComment) {
        this.problemComment = problemComment;
    }

    public String getReportedProblem() {
        return reportedProblem;
    }

    public void setReportedProblem(String reportedProblem) {
        this.reportedProblem = reportedProblem;
    }

    public String getReportedProblemDesc() {
        return reportedProblemDesc;
    }

    public void setReportedProblemDesc(String reportedProblemDesc) {
        this.reportedProblemDesc = reportedProblemDesc;
    }

    public String getProblemPriority() {
        return problemPriority;
    }

    public void setProblemPriority(String problemPriority) {
        this.problemPriority = problemPriority;
    }

    public String getProblemPriorityDescription() {
        return problemPriorityDescription;
    }

    public void setProblemPriorityDescription(String problemPriorityDescription) {
        this.problemPriorityDescription = problemPriorityDescription;
    }

    public String getSupportDepartment() {
        return supportDepartment;
    }

    public void setSupportDepartment(String supportDepartment) {
        this.supportDepartment = supportDepartment;
    }

    public String getSupportDepartmentDescription() {
        return supportDepartmentDescription;
    }

    public void setSupportDepartmentDescription(String supportDepartmentDescription) {
        this.supportDepartmentDescription = supportDepartmentDescription;
    }

    public String getSupportEngineer() {
        return supportEngineer;
    }

    public void setSupportEngineer(String supportEngineer) {
        this.supportEngineer = supportEngineer;
    }

    public String getSupportEngineerDescription() {
        return supportEngineerDescription;
    }

    public void setSupportEngineerDescription(String supportEngineerDescription) {
        this.supportEngineerDescription = supportEngineerDescription;
    }

    public String getExpectedProblem() {
        return expectedProblem;
    }

    public void setExpectedProblem(String expectedProblem) {
        this.expectedProblem = expectedProblem;
    }

    public String getExpectedProblemDescription() {
        return expectedProblemDescription;
    }

    public void setExpectedProblemDescription(String expectedProblemDescription) {
        this.expectedProblemDescription = expectedProblemDescription;
    }

    public String getExpectedSolution() {
        return expectedSolution;
    }

    public void setExpectedSolution(String expectedSolution) {
        this.expectedSolution = expectedSolution;
    }

    public String getExpectedSolutionDescription() {
        return expectedSolutionDescription;
    }

    public void setExpectedSolutionDescription(String expectedSolutionDescription) {
        this.expectedSolutionDescription = expectedSolutionDescription;
    }

    public String getActualProblem() {
        return actualProblem;
    }

    public void setActualProblem(String actualProblem) {
        this.actualProblem = actualProblem;
    }

    public String getActualProblemDescription() {
        return actualProblemDescription;
    }

    public void setActualProblemDescription(String actualProblemDescription) {
        this.actualProblemDescription = actualProblemDescription;
    }

    public String getActualSolution() {
        return actualSolution;
    }

    public void setActualSolution(String actualSolution) {
        this.actualSolution = actualSolution;
    }

    public String getActualSolutionDescription() {
        return actualSolutionDescription;
    }

    public void setActualSolutionDescription(String actualSolutionDescription) {
        this.actualSolutionDescription = actualSolutionDescription;
    }

    public String getSpentTime() {
        return spentTime;
    }

    public void setSpentTime(String spentTime) {
        this.spentTime = spentTime;
    }

    public String getDownTime() {
        return downTime;
    }

    public void setDownTime(String downTime) {
        this.downTime = downTime;
    }

    public String getActualTimeLeft() {
        return actualTimeLeft;
    }

    public void setActualTimeLeft(String actualTimeLeft) {
        this.actualTimeLeft = actualTimeLeft;
    }

    /**
     * Together with setWaiting below, this exposes the flag under the JavaBeans property name
     * waiting rather than isWaiting.
     */
    public boolean isWaiting() {
        return isWaiting;
    }

    public void setWaiting(boolean waiting) {
        // Assigns the flag only; waitingReason is left as it was.
        isWaiting = waiting;
    }

    public String getWaitingReason() {
        // Returned whatever isWaiting holds, since nothing here ties the reason to the flag.
        return waitingReason;
    }

    public void setWaitingReason(String waitingReason) {
        this.waitingReason = waitingReason;
    }

    @Override
    public String toString() {
        // Builds a one-line debug string listing every field in declaration order. String fields
        // are wrapped in single quotes while status and isWaiting are not, and a null field prints
        // as the word null. For example, callID C7 with no status gives CustomerCall{callID='C7',
        // status=null, ...}. The status part comes from Status's own toString.
        return "CustomerCall{" +
                "callID='" + callID + '\'' +
                ", status=" + status +
                ", soldToBP='" + soldToBP + '\'' +
                ", soldToBPDesc='" + soldToBPDesc + '\'' +
                ", item='" + item + '\'' +
                ", itemDesc='" + itemDesc + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", reactionTime='" + reactionTime + '\'' +
                ", problemDescription='" + problemDescription + '\'' +
                ", problemComment='" + problemComment + '\'' +
                ", reportedProblem='" + reportedProblem + '\'' +
                ", reportedProblemDesc='" + reportedProblemDesc + '\'' +
                ", problemPriority='" + problemPriority + '\'' +
                ", problemPriorityDescription='" + problemPriorityDescription + '\'' +
                ", supportDepartment='" + supportDepartment + '\'' +
                ", supportDepartmentDescription='" + supportDepartmentDescription + '\'' +
                ", supportEngineer='" + supportEngineer + '\'' +
                ", supportEngineerDescription='" + supportEngineerDescription + '\'' +
                ", expectedProblem='" + expectedProblem + '\'' +
                ", expectedProblemDescription='" + expectedProblemDescription + '\'' +
                ", expectedSolution='" + expectedSolution + '\'' +
                ", expectedSolutionDescription='" + expectedSolutionDescription + '\'' +
                ", actualProblem='" + actualProblem + '\'' +
                ", actualProblemDescription='" + actualProblemDescription + '\'' +
                ", actualSolution='" + actualSolution + '\'' +
                ", actualSolutionDescription='" + actualSolutionDescription + '\'' +
                ", spentTime='" + spentTime + '\'' +
                ", downTime='" + downTime + '\'' +
                ", actualTimeLeft='" + actualTimeLeft + '\'' +
                ", isWaiting=" + isWaiting +
                ", waitingReason='" + waitingReason + '\'' +
                '}';
    }
    // endregion
}
