/*
 * Holds a friend-list response. The error and errmsg strings report the outcome, data groups
 * friends into one list per uppercase letter, and each DataItemBean is one friend with a selection
 * flag. These types are plain mutable holders with matching get/set pairs and no logic, so any
 * field left unset stays null, or false for the flag. Callers walk DataBean's letter lists and
 * must treat each list as possibly null.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

public class FriendBean {

    /**
     * The class stores error and errmsg as given and never interprets them.
     */
    private String error;
    private String errmsg;
    private DataBean data;
    /**
     * category, name and signature sit beside data at the top level and are independent of the
     * per-letter lists.
     */
    private String category;
    private String name;
    private String signature;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
    /**
     * One list field for each letter from A to Z, 26 in all. Q is declared out of alphabetical
     * order, which makes no difference when fields are looked up by name.
     */
    public static class DataBean {
        private List<DataItemBean> A;

        private List<DataItemBean> Q;
        private List<DataItemBean> B;
        private List<DataItemBean> C;
        private List<DataItemBean> D;
        private List<DataItemBean> E;
        private List<DataItemBean> F;
        private List<DataItemBean> G;
        private List<DataItemBean> H;
        private List<DataItemBean> I;
        private List<DataItemBean> J;
        private List<DataItemBean> K;
        private List<DataItemBean> L;
        private List<DataItemBean> M;
        private List<DataItemBean> N;
        private List<DataItemBean> O;
        private List<DataItemBean> P;
        private List<DataItemBean> R;
        private List<DataItemBean> S;
        private List<DataItemBean> T;
        private List<DataItemBean> U;
        private List<DataItemBean> V;
        private List<DataItemBean> W;
        private List<DataItemBean> X;
        private List<DataItemBean> Y;
        private List<DataItemBean> Z;



        /**
         * Each getter returns the stored list itself, so edits made through it change this bean.
         * It returns null when no list was set for that letter.
         */
        public List<DataItemBean> getQ() {
            return Q;
        }

        /**
         * Each setter keeps the caller's list reference rather than a copy, so later changes to
         * that list show through the getter.
         */
        public void setQ(List<DataItemBean> q) {
            Q = q;
        }

        public List<DataItemBean> getA() {
            return A;
        }

        public void setA(List<DataItemBean> a) {
            A = a;
        }

        public List<DataItemBean> getB() {
            return B;
        }

        public void setB(List<DataItemBean> b) {
            B = b;
        }

        public List<DataItemBean> getC() {
            return C;
        }

        public void setC(List<DataItemBean> c) {
            C = c;
        }

        public List<DataItemBean> getD() {
            return D;
        }

        public void setD(List<DataItemBean> d) {
            D = d;
        }

        public List<DataItemBean> getE() {
            return E;
        }

        public void setE(List<DataItemBean> e) {
            E = e;
        }

        public List<DataItemBean> getF() {
            return F;
        }

        public void setF(List<DataItemBean> f) {
            F = f;
        }

        public List<DataItemBean> getG() {
            return G;
        }

        public void setG(List<DataItemBean> g) {
            G = g;
        }

        public List<DataItemBean> getH() {
            return H;
        }

        public void setH(List<DataItemBean> h) {
            H = h;
        }

        public List<DataItemBean> getI() {
            return I;
        }

        public void setI(List<DataItemBean> i) {
            I = i;
        }

        public List<DataItemBean> getJ() {
            return J;
        }

        public void setJ(List<DataItemBean> j) {
            J = j;
        }

        public List<DataItemBean> getK() {
            return K;
        }

        public void setK(List<DataItemBean> k) {
            K = k;
        }

        public List<DataItemBean> getL() {
            return L;
        }

        public void setL(List<DataItemBean> l) {
            L = l;
        }

        public List<DataItemBean> getM() {
            return M;
        }

        public void setM(List<DataItemBean> m) {
            M = m;
        }

        public List<DataItemBean> getN() {
            return N;
        }

        public void setN(List<DataItemBean> n) {
            N = n;
        }

        public List<DataItemBean> getO() {
            return O;
        }

        public void setO(List<DataItemBean> o) {
            O = o;
        }

        public List<DataItemBean> getP() {
            return P;
        }

        public void setP(List<DataItemBean> p) {
            P = p;
        }

        public List<DataItemBean> getR() {
            return R;
        }

        public void setR(List<DataItemBean> r) {
            R = r;
        }

        public List<DataItemBean> getS() {
            return S;
        }

        public void setS(List<DataItemBean> s) {
            S = s;
        }

        public List<DataItemBean> getT() {
            return T;
        }

        public void setT(List<DataItemBean> t) {
            T = t;
        }

        public List<DataItemBean> getU() {
            return U;
        }

        public void setU(List<DataItemBean> u) {
            U = u;
        }

        public List<DataItemBean> getV() {
            return V;
        }

        public void setV(List<DataItemBean> v) {
            V = v;
        }

        public List<DataItemBean> getW() {
            return W;
        }

        public void setW(List<DataItemBean> w) {
            W = w;
        }

        public List<DataItemBean> getX() {
            return X;
        }

        public void setX(List<DataItemBean> x) {
            X = x;
        }

        public List<DataItemBean> getY() {
            return Y;
        }

        public void setY(List<DataItemBean> y) {
            Y = y;
        }

        public List<DataItemBean> getZ() {
            return Z;
        }

        public void setZ(List<DataItemBean> z) {
            Z = z;
        }


    }
    /**
     * One friend entry. select is the only primitive field, so it reads false until set, while
     * every string starts as null.
     */
    public static class DataItemBean {
        /**
         * Unlike the other fields, select is package-private, so classes in this package can read
         * or write it without the accessors.
         */
        boolean select;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
        /**
         * uid is a String, so two ids must be compared with equals rather than ==.
         */
        private String uid;
        private String username;
        private String sightml;
        private String py;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getSightml() {
            return sightml;
        }

        public void setSightml(String sightml) {
            this.sightml = sightml;
        }

        public String getPy() {
            return py;
        }

        public void setPy(String py) {
            this.py = py;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
