/*
 * Holds only data: int constants named INDEX_ that are small non-negative positions, and int
 * arrays named ATTRS_ that hold id values. The class declares no methods, and nothing in it pairs
 * a given INDEX_ constant with a given ATTRS_ array. Each caller therefore chooses the array and
 * reads one slot of it, using an index that must be below that array's length. All members are
 * public, static and final, so no instance is needed and every reader shares the one copy of each
 * array.
 */
package app.res;

/**
 * Attribute id arrays and the indices of single attributes within them, used when reading styled attributes.
 */
public final class ResourceIds {
    /**
     * Each INDEX_ field is a constant variable with a literal initializer, so the Java compiler
     * copies its value into every class that reads it, and reading one does not initialize this
     * class. Changing a value here has no effect on callers until they are recompiled. Values run
     * from 0 to 44. An index reads without ArrayIndexOutOfBoundsException only when it is below
     * the length of the array it is applied to: INDEX_J (7) fits the 8-entry ATTRS_g but not the
     * 4-entry ATTRS_j.
     */
    public static final int INDEX_C = 0;
    public static final int INDEX_D = 1;
    public static final int INDEX_E = 2;
    public static final int INDEX_F = 3;
    public static final int INDEX_G = 4;
    public static final int INDEX_H = 5;
    public static final int INDEX_I = 6;
    public static final int INDEX_J = 7;
    /**
     * From INDEX_K0 on, two runs interleave line by line. The names ending in 0 climb 8, 9, 10 and
     * onward, while the single-letter names restart at 0 with INDEX_L and climb by one, so a
     * name's place in the file says nothing about its value.
     */
    public static final int INDEX_K0 = 8;
    /**
     * INDEX_L repeats the value of INDEX_C, and many later constants are 0 as well. Because values
     * are not unique, two of these constants can never label cases in the same switch statement,
     * and a value read back cannot be mapped to a single name.
     */
    public static final int INDEX_L = 0;
    public static final int INDEX_L0 = 9;
    public static final int INDEX_M = 1;
    public static final int INDEX_M0 = 10;
    public static final int INDEX_N = 2;
    public static final int INDEX_N0 = 11;
    public static final int INDEX_O = 3;
    public static final int INDEX_O0 = 12;
    public static final int INDEX_P = 4;
    public static final int INDEX_P0 = 13;
    public static final int INDEX_Q = 5;
    public static final int INDEX_Q0 = 14;
    public static final int INDEX_R = 6;
    public static final int INDEX_R0 = 15;
    public static final int INDEX_S = 7;
    public static final int INDEX_S0 = 16;
    public static final int INDEX_T = 8;
    public static final int INDEX_T0 = 17;
    public static final int INDEX_U = 9;
    public static final int INDEX_U0 = 18;
    public static final int INDEX_V = 10;
    public static final int INDEX_V0 = 19;
    public static final int INDEX_W = 11;
    public static final int INDEX_W0 = 20;
    public static final int INDEX_X = 12;
    public static final int INDEX_X0 = 21;
    public static final int INDEX_Y = 13;
    public static final int INDEX_Y0 = 22;
    public static final int INDEX_Z = 14;
    public static final int INDEX_Z0 = 23;
    public static final int INDEX_a0 = 15;
    public static final int INDEX_a1 = 24;
    /**
     * From here lines are grouped by leading letter, and constants sharing a trailing digit mostly
     * step by one from letter to letter, e.g. INDEX_a4 through INDEX_g4 run 22 to 28. The steps
     * are not always one: INDEX_i4 is 0 and INDEX_j4 is 2, so no constant in that run holds 1.
     */
    public static final int INDEX_a2 = 14;
    public static final int INDEX_a4 = 22;
    public static final int INDEX_a5 = 2;
    /**
     * The constants ending in 6 reach the largest values: 28 here, 34 at INDEX_g6, then 37 at
     * INDEX_h6 up to 44 at INDEX_o6. An index of 44 needs an array of at least 45 entries, and
     * only ATTRS_o and ATTRS_z5 in this class are that long.
     */
    public static final int INDEX_a6 = 28;
    public static final int INDEX_a7 = 15;
    public static final int INDEX_b0 = 16;
    public static final int INDEX_b1 = 25;
    public static final int INDEX_b2 = 15;
    public static final int INDEX_b3 = 0;
    public static final int INDEX_b4 = 23;
    public static final int INDEX_b5 = 3;
    public static final int INDEX_b6 = 29;
    public static final int INDEX_b7 = 16;
    public static final int INDEX_c0 = 17;
    public static final int INDEX_c1 = 26;
    public static final int INDEX_c2 = 16;
    public static final int INDEX_c3 = 1;
    public static final int INDEX_c4 = 24;
    public static final int INDEX_c5 = 4;
    public static final int INDEX_c6 = 30;
    public static final int INDEX_c7 = 17;
    public static final int INDEX_d0 = 18;
    public static final int INDEX_d1 = 27;
    public static final int INDEX_d4 = 25;
    public static final int INDEX_d5 = 5;
    public static final int INDEX_d6 = 31;
    public static final int INDEX_d7 = 18;
    public static final int INDEX_e0 = 19;
    public static final int INDEX_e1 = 28;
    public static final int INDEX_e2 = 0;
    public static final int INDEX_e4 = 26;
    public static final int INDEX_e5 = 6;
    public static final int INDEX_e6 = 32;
    public static final int INDEX_e7 = 19;
    public static final int INDEX_f2 = 1;
    public static final int INDEX_f4 = 27;
    public static final int INDEX_f5 = 7;
    public static final int INDEX_f6 = 33;
    public static final int INDEX_f7 = 20;
    public static final int INDEX_g1 = 6;
    public static final int INDEX_g3 = 0;
    public static final int INDEX_g4 = 28;
    public static final int INDEX_g5 = 8;
    public static final int INDEX_g6 = 34;
    public static final int INDEX_g7 = 21;
    public static final int INDEX_h1 = 7;
    public static final int INDEX_h3 = 1;
    public static final int INDEX_h6 = 37;
    public static final int INDEX_h7 = 22;
    public static final int INDEX_i0 = 0;
    public static final int INDEX_i1 = 8;
    public static final int INDEX_i3 = 2;
    public static final int INDEX_i4 = 0;
    public static final int INDEX_i5 = 0;
    public static final int INDEX_i6 = 38;
    public static final int INDEX_i7 = 23;
    public static final int INDEX_j0 = 1;
    public static final int INDEX_j1 = 9;
    public static final int INDEX_j3 = 3;
    public static final int INDEX_j4 = 2;
    public static final int INDEX_j5 = 1;
    public static final int INDEX_j6 = 39;
    public static final int INDEX_j7 = 24;
    public static final int INDEX_k0 = 2;
    public static final int INDEX_k1 = 10;
    public static final int INDEX_k3 = 4;
    public static final int INDEX_k4 = 3;
    public static final int INDEX_k5 = 2;
    public static final int INDEX_k6 = 40;
    public static final int INDEX_k7 = 25;
    public static final int INDEX_l0 = 3;
    public static final int INDEX_l1 = 11;
    public static final int INDEX_l2 = 2;
    public static final int INDEX_l3 = 5;
    public static final int INDEX_l4 = 4;
    public static final int INDEX_l5 = 3;
    public static final int INDEX_l6 = 41;
    public static final int INDEX_l7 = 26;
    public static final int INDEX_m0 = 4;
    public static final int INDEX_m1 = 12;
    public static final int INDEX_m3 = 6;
    public static final int INDEX_m4 = 5;
    public static final int INDEX_m5 = 4;
    public static final int INDEX_m6 = 42;
    public static final int INDEX_m7 = 27;
    public static final int INDEX_n0 = 5;
    public static final int INDEX_n1 = 13;
    public static final int INDEX_n3 = 7;
    public static final int INDEX_n4 = 6;
    public static final int INDEX_n5 = 5;
    public static final int INDEX_n6 = 43;
    public static final int INDEX_o0 = 9;
    public static final int INDEX_o1 = 14;
    public static final int INDEX_o2 = 0;
    public static final int INDEX_o3 = 8;
    public static final int INDEX_o4 = 8;
    public static final int INDEX_o5 = 6;
    /**
     * At 44 this is the largest index in the class; applied to the 45-entry ATTRS_z5 it would
     * address the last slot, and applied to any array here other than ATTRS_o or ATTRS_z5 it would
     * throw.
     */
    public static final int INDEX_o6 = 44;
    public static final int INDEX_p0 = 10;
    public static final int INDEX_p2 = 1;
    public static final int INDEX_p3 = 9;
    public static final int INDEX_p4 = 9;
    public static final int INDEX_p5 = 7;
    public static final int INDEX_q = 0;
    public static final int INDEX_q0 = 11;
    public static final int INDEX_q2 = 2;
    public static final int INDEX_q3 = 10;
    public static final int INDEX_q4 = 10;
    public static final int INDEX_q5 = 8;
    /**
     * After INDEX_o6 the values under suffix 6 fall back to 0, and INDEX_q6, INDEX_s6 and INDEX_u6
     * all equal 0, so the trailing digit alone does not make a value unique.
     */
    public static final int INDEX_q6 = 0;
    public static final int INDEX_q7 = 0;
    public static final int INDEX_r = 1;
    public static final int INDEX_r0 = 15;
    public static final int INDEX_r2 = 3;
    public static final int INDEX_r3 = 11;
    public static final int INDEX_r4 = 11;
    public static final int INDEX_r5 = 9;
    public static final int INDEX_r7 = 1;
    public static final int INDEX_s = 2;
    public static final int INDEX_s0 = 16;
    public static final int INDEX_s2 = 4;
    public static final int INDEX_s3 = 12;
    public static final int INDEX_s4 = 12;
    public static final int INDEX_s5 = 10;
    public static final int INDEX_s6 = 0;
    public static final int INDEX_s7 = 2;
    public static final int INDEX_t = 3;
    public static final int INDEX_t0 = 17;
    public static final int INDEX_t2 = 5;
    public static final int INDEX_t3 = 13;
    public static final int INDEX_t4 = 13;
    public static final int INDEX_t5 = 11;
    public static final int INDEX_t7 = 3;
    public static final int INDEX_u = 4;
    public static final int INDEX_u0 = 18;
    public static final int INDEX_u1 = 0;
    public static final int INDEX_u3 = 14;
    public static final int INDEX_u4 = 14;
    public static final int INDEX_u5 = 12;
    public static final int INDEX_u6 = 0;
    public static final int INDEX_u7 = 4;
    public static final int INDEX_v = 5;
    public static final int INDEX_v0 = 19;
    public static final int INDEX_v1 = 1;
    public static final int INDEX_v2 = 0;
    public static final int INDEX_v3 = 15;
    public static final int INDEX_v4 = 15;
    public static final int INDEX_v5 = 13;
    public static final int INDEX_v6 = 1;
    public static final int INDEX_v7 = 5;
    public static final int INDEX_w = 6;
    public static final int INDEX_w0 = 20;
    public static final int INDEX_w1 = 2;
    public static final int INDEX_w2 = 1;
    public static final int INDEX_w3 = 16;
    public static final int INDEX_w4 = 16;
    public static final int INDEX_w5 = 14;
    public static final int INDEX_w6 = 2;
    public static final int INDEX_w7 = 6;
    public static final int INDEX_x = 7;
    public static final int INDEX_x0 = 21;
    public static final int INDEX_x1 = 3;
    public static final int INDEX_x2 = 2;
    public static final int INDEX_x3 = 17;
    public static final int INDEX_x4 = 17;
    public static final int INDEX_x5 = 15;
    public static final int INDEX_x6 = 3;
    public static final int INDEX_x7 = 7;
    public static final int INDEX_y1 = 4;
    public static final int INDEX_y2 = 3;
    public static final int INDEX_y3 = 18;
    public static final int INDEX_y4 = 18;
    /**
     * INDEX_y5 jumps to 21 after INDEX_x5 at 15, and INDEX_A5 further down restarts at 0, so a
     * neighbour's value cannot be used to predict the next one in a run.
     */
    public static final int INDEX_y5 = 21;
    public static final int INDEX_y6 = 4;
    public static final int INDEX_y7 = 8;
    public static final int INDEX_z1 = 5;
    public static final int INDEX_z2 = 4;
    public static final int INDEX_z3 = 19;
    public static final int INDEX_z4 = 19;
    public static final int INDEX_z6 = 5;
    public static final int INDEX_z7 = 9;
    public static final int INDEX_A1 = 6;
    public static final int INDEX_A2 = 5;
    public static final int INDEX_A3 = 20;
    public static final int INDEX_A4 = 20;
    public static final int INDEX_A5 = 0;
    public static final int INDEX_A6 = 6;
    public static final int INDEX_A7 = 10;
    public static final int INDEX_B1 = 7;
    public static final int INDEX_B2 = 6;
    public static final int INDEX_B3 = 22;
    public static final int INDEX_B4 = 21;
    public static final int INDEX_B5 = 1;
    public static final int INDEX_B6 = 7;
    public static final int INDEX_B7 = 11;
    public static final int INDEX_C0 = 0;
    public static final int INDEX_C1 = 8;
    public static final int INDEX_C3 = 23;
    public static final int INDEX_C4 = 22;
    public static final int INDEX_C5 = 2;
    public static final int INDEX_C6 = 8;
    public static final int INDEX_C7 = 12;
    public static final int INDEX_D0 = 1;
    public static final int INDEX_D1 = 9;
    public static final int INDEX_D4 = 23;
    public static final int INDEX_D5 = 3;
    public static final int INDEX_D6 = 9;
    public static final int INDEX_E0 = 2;
    public static final int INDEX_E1 = 10;
    public static final int INDEX_E3 = 0;
    public static final int INDEX_E4 = 24;
    public static final int INDEX_E5 = 4;
    public static final int INDEX_E6 = 10;
    public static final int INDEX_F0 = 3;
    public static final int INDEX_F1 = 11;
    public static final int INDEX_F2 = 0;
    public static final int INDEX_F3 = 1;
    public static final int INDEX_F4 = 25;
    public static final int INDEX_F5 = 5;
    public static final int INDEX_F6 = 11;
    public static final int INDEX_G0 = 4;
    public static final int INDEX_G1 = 12;
    public static final int INDEX_G2 = 1;
    public static final int INDEX_G3 = 2;
    public static final int INDEX_G4 = 26;
    public static final int INDEX_G5 = 6;
    public static final int INDEX_G6 = 12;
    public static final int INDEX_H0 = 5;
    public static final int INDEX_H1 = 13;
    public static final int INDEX_H2 = 2;
    public static final int INDEX_H3 = 3;
    public static final int INDEX_H4 = 27;
    public static final int INDEX_H5 = 7;
    public static final int INDEX_H6 = 13;
    public static final int INDEX_I0 = 6;
    public static final int INDEX_I1 = 14;
    public static final int INDEX_I2 = 3;
    public static final int INDEX_I3 = 4;
    public static final int INDEX_I4 = 28;
    public static final int INDEX_I5 = 8;
    public static final int INDEX_I6 = 14;
    public static final int INDEX_J0 = 7;
    public static final int INDEX_J2 = 4;
    public static final int INDEX_J3 = 5;
    public static final int INDEX_J5 = 9;
    public static final int INDEX_J6 = 15;
    public static final int INDEX_K2 = 5;
    public static final int INDEX_K3 = 6;
    public static final int INDEX_K5 = 10;
    public static final int INDEX_L2 = 6;
    public static final int INDEX_L3 = 7;
    public static final int INDEX_L5 = 11;
    public static final int INDEX_M1 = 0;
    public static final int INDEX_M2 = 7;
    public static final int INDEX_M3 = 8;
    public static final int INDEX_M4 = 0;
    public static final int INDEX_M5 = 12;
    public static final int INDEX_N1 = 1;
    public static final int INDEX_N2 = 8;
    public static final int INDEX_N3 = 9;
    public static final int INDEX_N4 = 1;
    public static final int INDEX_N5 = 13;
    public static final int INDEX_N6 = 1;
    public static final int INDEX_O1 = 2;
    public static final int INDEX_O2 = 9;
    public static final int INDEX_O3 = 10;
    public static final int INDEX_O4 = 2;
    public static final int INDEX_O5 = 14;
    public static final int INDEX_O6 = 2;
    public static final int INDEX_P1 = 3;
    public static final int INDEX_P2 = 10;
    public static final int INDEX_P3 = 11;
    public static final int INDEX_P4 = 3;
    public static final int INDEX_P5 = 15;
    public static final int INDEX_P6 = 3;
    public static final int INDEX_Q1 = 4;
    public static final int INDEX_Q2 = 11;
    public static final int INDEX_Q3 = 12;
    public static final int INDEX_Q4 = 4;
    public static final int INDEX_Q5 = 16;
    public static final int INDEX_Q6 = 4;
    public static final int INDEX_R1 = 5;
    public static final int INDEX_R2 = 12;
    public static final int INDEX_R3 = 13;
    public static final int INDEX_R4 = 5;
    public static final int INDEX_R5 = 17;
    public static final int INDEX_R6 = 5;
    public static final int INDEX_S1 = 6;
    public static final int INDEX_S2 = 13;
    public static final int INDEX_S3 = 14;
    public static final int INDEX_S4 = 6;
    public static final int INDEX_S5 = 18;
    public static final int INDEX_S6 = 6;
    public static final int INDEX_T1 = 7;
    public static final int INDEX_T2 = 14;
    public static final int INDEX_T3 = 15;
    public static final int INDEX_T4 = 7;
    public static final int INDEX_T5 = 19;
    public static final int INDEX_T6 = 7;
    public static final int INDEX_U1 = 8;
    public static final int INDEX_U2 = 15;
    public static final int INDEX_U3 = 16;
    public static final int INDEX_U4 = 8;
    public static final int INDEX_U5 = 20;
    public static final int INDEX_U6 = 8;
    public static final int INDEX_V1 = 9;
    public static final int INDEX_V2 = 16;
    public static final int INDEX_V3 = 17;
    public static final int INDEX_V4 = 9;
    public static final int INDEX_V5 = 21;
    /**
     * INDEX_V6 is 10 while INDEX_U6 is 8, so 9 is skipped in this run even though INDEX_D6 holds
     * 9; each value has to be read from its own line.
     */
    public static final int INDEX_V6 = 10;
    public static final int INDEX_W1 = 10;
    public static final int INDEX_W2 = 17;
    public static final int INDEX_W3 = 18;
    public static final int INDEX_W5 = 22;
    public static final int INDEX_W6 = 11;
    public static final int INDEX_X1 = 11;
    public static final int INDEX_X2 = 18;
    public static final int INDEX_X3 = 19;
    public static final int INDEX_X5 = 24;
    public static final int INDEX_X6 = 12;
    public static final int INDEX_Y1 = 12;
    public static final int INDEX_Y2 = 19;
    public static final int INDEX_Y3 = 20;
    public static final int INDEX_Y4 = 0;
    public static final int INDEX_Y5 = 26;
    public static final int INDEX_Y6 = 13;
    public static final int INDEX_Z1 = 13;
    public static final int INDEX_Z2 = 20;
    public static final int INDEX_Z3 = 21;
    public static final int INDEX_Z4 = 1;
    public static final int INDEX_Z5 = 27;
    public static final int INDEX_Z6 = 14;
    /**
     * ATTRS_ arrays are not constant variables, so unlike the INDEX_ fields they are read from
     * this class at run time. The first such read initializes the class, which creates every array
     * once, in declaration order. final fixes only the reference: the elements are shared by all
     * readers, so writing into one changes what every later reader sees. This array has 29 entries
     * in ascending order, so indices 0 to 28 are valid, and 28 is the value of both INDEX_a6 and
     * INDEX_e1.
     */
    public static final int[] ATTRS_a = {2130968667, 2130968668, 2130968669, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968834, 2130968877, 2130968878, 2130968926, 2130969007, 2130969012, 2130969017, 2130969018, 2130969020, 2130969032, 2130969042, 2130969097, 2130969178, 2130969198, 2130969202, 2130969203, 2130969403, 2130969406, 2130969484, 2130969494};
    /**
     * Single entry, so index 0 is the only valid position. The same value is also the first entry
     * of ATTRS_K1.
     */
    public static final int[] ATTRS_b = {16842931};
    /**
     * Also single-entry. Its value also opens ATTRS_A and sits at index 2 of ATTRS_h4.
     */
    public static final int[] ATTRS_c = {16843071};
    /**
     * Zero entries, not null: its length is 0, a loop over it runs no times, and any index, 0
     * included, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_d = new int[0];
    /**
     * Shares values with ATTRS_a at different positions: 2130969007 is index 3 here but index 13
     * in ATTRS_a. A position that is right for one array therefore cannot be reused on another,
     * even when both hold the same id.
     */
    public static final int[] ATTRS_e = {2130968667, 2130968668, 2130968770, 2130969007, 2130969406, 2130969494};
    public static final int[] ATTRS_f = {2130968960, 2130969033};
    public static final int[] ATTRS_g = {16842994, 2130968708, 2130968709, 2130969071, 2130969072, 2130969174, 2130969336, 2130969337};
    /**
     * Holds the same six values, in the same order, as ATTRS_J4. The two are separate array
     * objects, so == between them is false while Arrays.equals is true, and a write into one does
     * not reach the other.
     */
    public static final int[] ATTRS_h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTRS_i = {16842960, 16843161};
    public static final int[] ATTRS_j = {16843161, 16843849, 16843850, 16843851};
    public static final int[] ATTRS_k = {16843033, 2130969390, 2130969482, 2130969483};
    public static final int[] ATTRS_l = {16843074, 2130969479, 2130969480, 2130969481};
    public static final int[] ATTRS_m = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 21 entries, indices 0 to 20. The value 2130969001 sits at index 16 here, at 18 in ATTRS_h5
     * and at 7 in ATTRS_q1, another case where one id needs a different position in each array.
     */
    public static final int[] ATTRS_n = {16842804, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968911, 2130968912, 2130968913, 2130968914, 2130968916, 2130968917, 2130968918, 2130968919, 2130968989, 2130968992, 2130969001, 2130969051, 2130969065, 2130969446, 2130969472};
    /**
     * The longest array in the class, well over a hundred entries in ascending order, so every
     * INDEX_ value, the largest being 44, is a valid position in it.
     */
    public static final int[] ATTRS_o = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968609, 2130968652, 2130968653, 2130968654, 2130968655, 2130968661, 2130968680, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968711, 2130968712, 2130968730, 2130968735, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968787, 2130968802, 2130968874, 2130968875, 2130968876, 2130968879, 2130968881, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130969017, 2130969031, 2130969067, 2130969068, 2130969069, 2130969070, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969189, 2130969190, 2130969191, 2130969197, 2130969199, 2130969243, 2130969244, 2130969245, 2130969246, 2130969327, 2130969328, 2130969329, 2130969330, 2130969366, 2130969367, 2130969418, 2130969457, 2130969458, 2130969459, 2130969460, 2130969462, 2130969463, 2130969464, 2130969465, 2130969468, 2130969469, 2130969496, 2130969497, 2130969498, 2130969499, 2130969539, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969550};
    public static final int[] ATTRS_p = {16843122, 16843124, 16843126, 16843362, 16843363, 16843395, 16843436, 16843437};
    public static final int[] ATTRS_y = {16842997, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700};
    public static final int[] ATTRS_z = {2130968656};
    public static final int[] ATTRS_B = {2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729};
    /**
     * 13 entries, so only indices 0 to 12 are valid here; its first value is the single entry of
     * ATTRS_c.
     */
    public static final int[] ATTRS_A = {16843071, 16843072, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800};
    /**
     * 20 entries. Its last three values also end ATTRS_L1, at indices 14 to 16 there and 17 to 19
     * here. They also appear in ATTRS_n2 at indices 2, 3 and 5, because another value sits between
     * them in that array.
     */
    public static final int[] ATTRS_K = {2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130969236, 2130969237, 2130969239};
    public static final int[] ATTRS_f0 = {16843173, 16843551, 16844359, 2130968657, 2130969049};
    public static final int[] ATTRS_g0 = {16843015, 2130968706, 2130968713, 2130968714};
    /**
     * 25 entries, indices 0 to 24; the first five are the smaller ids and the rest follow in
     * ascending order.
     */
    public static final int[] ATTRS_h0 = {16842965, 16842966, 16842967, 16842968, 16842969, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968903, 2130968904, 2130968905, 2130968906, 2130968908, 2130968909};
    public static final int[] ATTRS_y0 = {2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968902};
    /**
     * ATTRS_z0 and ATTRS_e3 split one range with no overlap: every value from 2130968836 to
     * 2130968873 is in exactly one of the two. The six values in ATTRS_e3 are the gaps between the
     * 32 values in that range here, and this array has 34 entries in all.
     */
    public static final int[] ATTRS_z0 = {16842996, 16842997, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968852, 2130968853, 2130968854, 2130968855, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968872, 2130968873};
    public static final int[] ATTRS_A0 = {2130968659, 2130968660, 2130968672, 2130968775, 2130968915, 2130969004, 2130969365, 2130969475};
    public static final int[] ATTRS_B0 = {2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959};
    /**
     * 22 entries. It shares 2130968926 with ATTRS_a, at index 3 here against index 12 there.
     */
    public static final int[] ATTRS_f1 = {2130968670, 2130968671, 2130968679, 2130968926, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130969011, 2130969019, 2130969117, 2130969201, 2130969279, 2130969334, 2130969536};
    public static final int[] ATTRS_p1 = {2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999};
    public static final int[] ATTRS_q1 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968991, 2130969000, 2130969001, 2130969002, 2130969534};
    public static final int[] ATTRS_r1 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ATTRS_s1 = {16843173, 16844052};
    public static final int[] ATTRS_t1 = {2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096};
    public static final int[] ATTRS_J1 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968878, 2130968880, 2130969147, 2130969333};
    public static final int[] ATTRS_K1 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTRS_L1 = {2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969236, 2130969237, 2130969239};
    /**
     * Holds the same two values as the last two entries of ATTRS_p, at indices 0 and 1 here
     * against 6 and 7 there.
     */
    public static final int[] ATTRS_d2 = {16843436, 16843437};
    public static final int[] ATTRS_g2 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] ATTRS_h2 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968608, 2130968658, 2130968789, 2130969026, 2130969027, 2130969183, 2130969332, 2130969500};
    public static final int[] ATTRS_i2 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969200, 2130969401};
    public static final int[] ATTRS_j2 = {2130969180, 2130969181};
    public static final int[] ATTRS_k2 = {16843126, 16843465, 2130969184};
    public static final int[] ATTRS_m2 = {2130969392};
    public static final int[] ATTRS_n2 = {2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239};
    public static final int[] ATTRS_u2 = {2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253};
    public static final int[] ATTRS_C2 = {2130969185, 2130969188};
    public static final int[] ATTRS_D2 = {16842948, 16842987, 16842993, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130969053, 2130969278, 2130969364, 2130969391};
    /**
     * ATTRS_E2, 21 entries, and ATTRS_a3 split the values 2130969254 to 2130969276 with no
     * overlap. ATTRS_a3 holds the two that this array skips, 2130969262 and 2130969273.
     */
    public static final int[] ATTRS_E2 = {2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969274, 2130969275, 2130969276};
    public static final int[] ATTRS_a3 = {2130969262, 2130969273};
    public static final int[] ATTRS_d3 = {16842970, 16843039, 16843296, 16843364, 2130968763, 2130968788, 2130968835, 2130969005, 2130969028, 2130969052, 2130969240, 2130969241, 2130969325, 2130969326, 2130969402, 2130969407, 2130969540};
    public static final int[] ATTRS_e3 = {2130968843, 2130968850, 2130968851, 2130968856, 2130968857, 2130968871};
    public static final int[] ATTRS_f3 = {16842766, 16842927, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361};
    public static final int[] ATTRS_D3 = {2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320};
    public static final int[] ATTRS_h4 = {16842927, 16842930, 16843071, 16843072, 16843126, 16843131, 16843362, 2130969198, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389};
    public static final int[] ATTRS_J4 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Single entry whose value is also index 1 of ATTRS_i and index 0 of ATTRS_j.
     */
    public static final int[] ATTRS_K4 = {16843161};
    public static final int[] ATTRS_L4 = {16842927, 16843014, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415};
    public static final int[] ATTRS_X4 = {16842804, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530};
    public static final int[] ATTRS_W4 = {16843044, 16843045, 16843074, 2130969335, 2130969368, 2130969416, 2130969417, 2130969419, 2130969476, 2130969477, 2130969478, 2130969531, 2130969532, 2130969533};
    /**
     * 22 entries, indices 0 to 21. Its first seven values are also the first seven of ATTRS_z5, so
     * those seven keep the same positions in both arrays while later shared values do not.
     */
    public static final int[] ATTRS_h5 = {16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843660, 16843692, 16843869, 16843958, 16843959, 16844165, 2130968992, 2130969001, 2130969446, 2130969472, 2130969535};
    /**
     * 45 entries, indices 0 to 44, so together with ATTRS_o it is one of the two arrays long
     * enough for an index of 44.
     */
    public static final int[] ATTRS_z5 = {16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907, 16842927, 16843039, 16843040, 16843071, 16843072, 16843089, 16843090, 16843091, 16843092, 16843093, 16843094, 16843095, 16843096, 16843097, 16843098, 16843099, 16843101, 16843103, 16843104, 16843105, 16843106, 16843107, 16843108, 16843117, 16843118, 16843119, 16843120, 16843121, 16843287, 16843288, 16843660, 16843666, 16843667, 16843692, 16843869, 16843958, 16843959, 2130969535};
    public static final int[] ATTRS_p6 = {16842804};
    public static final int[] ATTRS_r6 = {2130969538};
    /**
     * ATTRS_t6, 16 entries, and ATTRS_K6, 6 entries, split the values 2130969501 to 2130969522
     * with no overlap. ATTRS_K6 holds the six values this array skips.
     */
    public static final int[] ATTRS_t6 = {2130969501, 2130969503, 2130969504, 2130969505, 2130969507, 2130969508, 2130969510, 2130969511, 2130969512, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969522};
    public static final int[] ATTRS_K6 = {2130969502, 2130969506, 2130969509, 2130969513, 2130969520, 2130969521};
    /**
     * 30 entries. The run 2130968790 to 2130968795 sits at indices 5 to 10 here but at 3 to 8 in
     * ATTRS_a.
     */
    public static final int[] ATTRS_L6 = {16842927, 16843072, 2130968707, 2130968771, 2130968772, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130969097, 2130969098, 2130969116, 2130969148, 2130969176, 2130969177, 2130969198, 2130969403, 2130969404, 2130969405, 2130969484, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969491, 2130969492, 2130969493};
    /**
     * 31 entries, so INDEX_ values up to 30 are valid positions here, while 37 (INDEX_h6) and
     * above are not.
     */
    public static final int[] ATTRS_M6 = {16842752, 16842851, 16842879, 16842964, 16842965, 16842966, 16842967, 16842968, 16842969, 16842970, 16842972, 16842976, 16843033, 16843071, 16843072, 16843285, 16843432, 16843433, 16843434, 16843685, 16843696, 16843697, 16843698, 16843699, 16843700, 16843840, 16843883, 16843884, 2130969186, 2130969187, 2130969474};
    public static final int[] ATTRS_n7 = {16842964, 2130968670, 2130968671};
    public static final int[] ATTRS_o7 = {16842960, 16842994, 16842995};
    /**
     * 13 entries, indices 0 to 12. Most of its values also appear in the 25-entry ATTRS_h0, but
     * 2130968907 and 2130968910 do not, so it is not a subset of that array.
     */
    public static final int[] ATTRS_p7 = {2130968882, 2130968887, 2130968894, 2130968898, 2130968899, 2130968900, 2130968903, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910};
}
