package com.norvirex.norvirex.scorecard;

import app.booking.BaseActivity2;

/** The screens that record how a batter is out (run out, caught) and the extra on that ball. */
public class OutBaseActivity extends BaseActivity2 {
}
