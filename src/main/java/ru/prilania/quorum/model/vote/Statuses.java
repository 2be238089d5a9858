/*
 * Status values that Questions.getStatus parses from JSON by exact name.
 */
package ru.prilania.quorum.model.vote;

public enum  Statuses {
    available,
    finished,
    draft,
    draft_instruction,
    voted,
    instruction,
    finish,
    archive,
    add_instruction
}
