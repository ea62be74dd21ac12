// Stand-in for a class of an obfuscated outside library (Google Play services' internal package d),
// which no registry serves: the shared state that y, ab and ac mix in place. Only the fields those
// three read and write; each is a word of bits, since they combine them with &, |, ^ and ~ alone.
package com.google.android.gms.d;

final class q {
    long A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P;
    long Q, R, S, T, U, V, W, X, Y, Z, a, aA, aB, aC, aD, aE;
    long aF, aG, aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT, aU;
    long aV, aW, aX, aY, aZ, aa, ab, ac, ad, ae, af, ag, ah, ai, aj, ak;
    long al, am, an, ao, ap, aq, ar, as, at, au, av, aw, ax, ay, az, b;
    long bA, bB, bC, bD, bE, bF, bG, bH, bI, bJ, bK, bL, bM, bN, bO, bP;
    long bQ, bR, bS, bT, bU, bV, bW, bX, bY, bZ, ba, bb, bc, bd, be, bf;
    long bg, bh, bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bt, bu, bv;
    long bw, bx, by, bz, c, ca, cb, cc, cd, ce, cf, cg, ch, ci, cj, ck;
    long cl, cm, cn, co, cp, cq, cr, cs, ct, cu, cv, cw, d, e, f, g;
    long h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w;
    long x, y, z;
}
