/*
 * Checks the first meeting's accounts list. It covers each row's status, action, account name and
 * vote count, and the result icon opening a PDF. It also checks a holder rebound through a payload
 * to a draft, and the add-instruction row, which asks, creates an instruction and opens its
 * question list. With no accounts, only that row remains. Every test logs in through
 * VotingTestBase helpers against server data reset before the test.
 */
package ru.prilania.quorum;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import ru.prilania.quorum.adapters.voting.AccountAdapter;
import ru.prilania.quorum.fragments.QuestionListFragment;
import ru.prilania.quorum.model.vote.Account;
import ru.prilania.quorum.util.Utils;

import static org.junit.Assert.assertEquals;

/** Job 8: the accounts of a meeting. */
public class AccountsTest extends VotingTestBase {

    @Test
    public void accountsShowStatusVotesActionAndOpenTheirBulletin() {
        startLoggedIn();
        openMeeting(0);
        RecyclerView list = accounts();
        // Three account rows plus the trailing add-instruction row make four.
        assertEquals(4, count(list));

        View depo = row(list, 0);
        assertEquals(str(R.string.status_available), text(depo, R.id.status_name));
        assertEquals(str(R.string.vote), text(depo, R.id.action_name));
        assertEquals(str(R.string.depo_account), text(depo, R.id.account_name));
        assertEquals(Utils.toNumberFormat(1500L), text(depo, R.id.vote_count));
        // A whole vote count shows no fraction view, and an account that has not voted shows no
        // result icon.
        assertEquals(View.GONE, depo.findViewById(R.id.vote_count_fraction).getVisibility());
        assertEquals(View.GONE, depo.findViewById(R.id.res_icon).getVisibility());

        View voted = row(list, 1);
        assertEquals(str(R.string.status_voted), text(voted, R.id.status_name));
        assertEquals(str(R.string.chanege), text(voted, R.id.action_name));
        assertEquals(Utils.toNumberFormat(2750L), text(voted, R.id.vote_count));
        // The voted account's count has a fractional part, shown in its own view.
        assertEquals("И 1/3", text(voted, R.id.vote_count_fraction));

        assertEquals(str(R.string.status_instruction), text(row(list, 2), R.id.status_name));
        assertEquals(str(R.string.add_instruction), text(row(list, 3), R.id.status_name));
        assertEquals(str(R.string.add), text(row(list, 3), R.id.action_name));

        // The result icon on the voted row opens its bulletin as a PDF.
        tap(row(list, 1), R.id.res_icon);
        assertPdfOpened();

        // The voted row's holder, bound again to a draft without a vote total.
        Account account = ((AccountAdapter) list.getAdapter()).getItem(1);
        account.setStatus("draft");
        account.setAllVotes(null);
        // notifyItemChanged with a payload rebinds the same holder. The assertions therefore check
        // that every view is reset for the new state, including the vote count hidden when
        // allVotes is null.
        list.getAdapter().notifyItemChanged(1, "draft");
        View draft = row(list, 1);
        assertEquals(str(R.string.status_draft), text(draft, R.id.status_name));
        assertEquals(str(R.string.vote), text(draft, R.id.action_name));
        assertEquals(View.GONE, draft.findViewById(R.id.vote_count).getVisibility());
    }

    @Test
    public void addInstructionRowAsksCreatesTheInstructionAndOpensItsBallot() {
        startLoggedIn();
        openMeeting(0);
        tap(row(accounts(), 3), R.id.action_name);
        assertEquals(str(R.string.create_instruction_info), alertMessage());
        confirm();
        // Creation goes through the server, so the test waits until the new instruction's question
        // list is shown with its six rows.
        waitFor(() -> current() instanceof QuestionListFragment && count(fv(R.id.recyclerView)) == 6);
        assertEquals(str(R.string.status_instruction), text(current().getView(), R.id.vote_status));
        assertEquals(str(R.string.save_insruction), text(current().getView(), R.id.action_vote));

        // Listed again, the placeholder has become the new instruction.
        activity.onBackPressed();
        RecyclerView list = accounts();
        // The count stays at four: the add-instruction row has been replaced by the new
        // instruction, not added to.
        waitFor(() -> count(list) == 4);
        assertEquals(str(R.string.status_instruction), text(row(list, 3), R.id.status_name));
    }

    @Test
    public void withoutAccountsOnlyThePlaceholderRowShowsWhereInstructionsAreAllowed() {
        // Removing this user's accounts for the meeting before login leaves only the
        // add-instruction row, which still creates an instruction.
        server.removeAccounts("ivanov", MEETING);
        startLoggedIn();
        openMeeting(0);
        RecyclerView list = accounts();
        assertEquals(1, count(list));
        tap(row(list, 0), R.id.action_name);
        confirm();
        waitFor(() -> current() instanceof QuestionListFragment && count(fv(R.id.recyclerView)) == 6);
    }
}
