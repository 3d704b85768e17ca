package app.market.invite;

/** What a verification dialog does: send a player a code. */
public enum VerificationType {
    SENDVERIFICATIONCODE
}
