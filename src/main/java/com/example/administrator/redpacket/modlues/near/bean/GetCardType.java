/*
 * Recursive category tree: each CardType may hold a child list of the same type. CardType is
 * Serializable, so a node with its children can be put in an Intent or Bundle as one value.
 */
package com.example.administrator.redpacket.modlues.near.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of hpcard getCateInfo: card categories, each with its child categories. */
public class GetCardType {
    List<CardType> data;

    public List<CardType> getData() {
        return data;
    }

    public static class CardType implements Serializable {
        String id;
        String cate_name;
        /**
         * child is null when the reply omits it, so callers check it before walking down a level.
         */
        List<CardType> child;

        public String getId() {
            return id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public List<CardType> getChild() {
            return child;
        }
    }
}
