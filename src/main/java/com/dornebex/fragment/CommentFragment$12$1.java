package com.dornebex.fragment;

class CommentFragment$12$1 implements Runnable{
        final CommentFragment$12 outer;
        
        CommentFragment$12$1(CommentFragment$12 outer)
        {
            this.outer = outer;
        }

        /**
         * Runs a full reload with false through the fragment's shared handler.
         */
        public void run()
        {
            outer.fragment.getAllData(false);
        }
    }
