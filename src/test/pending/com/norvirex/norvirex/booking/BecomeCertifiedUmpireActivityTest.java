// Parked: "award-list" is also the tournament awards list in the stand-in seed; the certified-steps record needs its own shape there.
// Method of ServicesProfileActivityTest (same imports and waitFor/text helpers):
    @Test
    public void becomeCertifiedShowsTheSteps() throws Exception {
        BecomeCertifiedUmpireActivityKt activity = Robolectric.buildActivity(BecomeCertifiedUmpireActivityKt.class,
                new Intent().putExtra("ecosystemType", 2)).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tvHeading).length() > 0);
        assertEquals("How to become a certified official", text(root, R.id.tvHeading));
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Become a certified SCORER", activity.getSupportActionBar().getTitle().toString());
    }

